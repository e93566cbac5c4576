/*
 * Lists games in three tabs held by a ViewFlipper, each tab a ListView filled 20 rows at a time
 * from RecommendHelper with tag 8 and baby status 0, 1 or 2. Per-tab state lives in parallel
 * three-slot lists and arrays indexed by lastType - 1, so every lookup follows the currently
 * selected tab. Tab 1 is set up and loaded in onCreate; tabs 2 and 3 are set up and loaded the
 * first time they are selected. Reaching the bottom of a list starts the next page. runTask
 * appends rows to the tab's data list, and notifyTaskCompleted then creates or refreshes that
 * tab's adapter. Tapping a row opens GameDetailActivity with the row's id.
 */
package com.jallerix.dailyparenting.activities.family;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.activities.favorite.FavoriteGameActivity;
import com.jallerix.dailyparenting.db.RecommendHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameActivity extends BaseActivity implements AbsListView.OnScrollListener, RadioGroup.OnCheckedChangeListener {

	private ViewFlipper vfForGames;
	private ListView lvGamesForType1, lvGamesForType2, lvGamesForType3;
	private ArrayList<ListView> lvGames;
	/**
	 * Selected tab, always 1 to 3. It doubles as the task id for paging.
	 */
	private int lastType = 1;
	private ArrayList<SimpleAdapter> adapter;
	private ArrayList<List<Map<String, String>>> listDatas;
	private ArrayList<View> footerView;
	// 标记是否滑动到最后
	private ArrayList<Boolean> flagReachBottom;
	/**
	 * Per tab, the first visible position seen by the previous onScroll, used to tell downward
	 * scrolling from upward.
	 */
	private int[] lastVisibleItem = new int[3];
	/**
	 * Per tab, the item count from the last onScroll, including the footer row.
	 */
	private int[] totalLoadedCount = new int[3];
	/**
	 * Per tab, the total row count reported by RecommendHelper. It decides when the footer is
	 * removed.
	 */
	private int[] totalGamesCount = new int[3];
	/**
	 * Start offsets per tab. After a page of 20 rows plus the footer, totalItemCount is 21, and
	 * that less the footer becomes the next start.
	 */
	private int[] startItemNumber = { 0, 0, 0 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_games);
		getCurActionBar().setTitle(R.string.game_list);
		getCurActionBar().setRightButton(getResources().getDrawable(R.drawable.actionbar_my_favorite),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(GameActivity.this, FavoriteGameActivity.class));
					}
				});
		getCurActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// init() must run before the footerView and lvGames calls below, which index its slots.
		init();

		vfForGames = (ViewFlipper) findViewById(R.id.viewFlipperForGames);

		View footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		footerView.add(0, footer);

		lvGamesForType1 = (ListView) findViewById(R.id.lvGamesForType1);
		lvGamesForType1.addFooterView(footer);
		lvGamesForType1.setOnScrollListener(this);
		lvGames.set(0, lvGamesForType1);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.games_tabbar_layout);
		radioGroup.setOnCheckedChangeListener(this);

		lvGamesForType1.setOnItemClickListener(listenerForListView);
		// The total is read before the first page so onScrollStateChanged can tell when every row
		// is loaded.
		totalGamesCount[0] = RecommendHelper.getTotalRecommendsCount(this, 8, 0);
		startTask(1, R.string.loading);
	}

	private void init() {
		// Each list is seeded with three null slots because ArrayList.set throws on an index that
		// does not exist yet.
		flagReachBottom = new ArrayList<Boolean>();
		flagReachBottom.add(null);
		flagReachBottom.add(null);
		flagReachBottom.add(null);
		lvGames = new ArrayList<ListView>();
		lvGames.add(null);
		lvGames.add(null);
		lvGames.add(null);
		adapter = new ArrayList<SimpleAdapter>();
		adapter.add(null);
		adapter.add(null);
		adapter.add(null);
		listDatas = new ArrayList<List<Map<String, String>>>();
		listDatas.add(null);
		listDatas.add(null);
		listDatas.add(null);
		footerView = new ArrayList<View>();
		footerView.add(null);
		footerView.add(null);
		footerView.add(null);
	}

	@Override
	protected int runTask(int taskId) {
		int result = 1;
		if (taskId == 1) {
			// Task id n loads baby status n-1. The offset and the list being appended to both come
			// from lastType, the tab selected when the task runs.
			getByState(8, 0, startItemNumber[lastType - 1]);
		} else if (taskId == 2) {
			getByState(8, 1, startItemNumber[lastType - 1]);
		} else if (taskId == 3) {
			getByState(8, 2, startItemNumber[lastType - 1]);
		} else {
			result = super.runTask(taskId);
		}
		return result;
	}

	@Override
	protected void notifyTaskCompleted(int taskId) {
		super.notifyTaskCompleted(taskId);
		SimpleAdapter tempAdapter = adapter.get(lastType - 1);
		ListView lvTab = lvGames.get(lastType - 1);
		// The first completion for a tab binds a new adapter to the same list object that
		// getByState keeps appending to, so later pages only need notifyDataSetChanged.
		if (adapter.get(lastType - 1) == null) {
			tempAdapter = new SimpleAdapter(this, listDatas.get(lastType - 1), R.layout.games_lv_row, new String[] {
					"id", "title", "suiages", "summary" }, new int[] { R.id.game_id, R.id.game_name,
					R.id.game_age_status, R.id.games_objective });
			lvTab.setAdapter(tempAdapter);
			adapter.set(lastType - 1, tempAdapter);
		} else {
			tempAdapter.notifyDataSetChanged();
		}
		// Re-attaches the scroll listener that onScrollStateChanged removed before starting this
		// load.
		lvTab.setOnScrollListener(this);

	}

	public void getByState(int tag, int babystatus, int start) {
		Cursor c = RecommendHelper.getRecommends(this, tag, babystatus, start, 20);
		if (c != null) {
			List<Map<String, String>> tabDatas = listDatas.get(lastType - 1);
			// The tab's list is created on its first page. Later pages add to this same object,
			// which the adapter holds.
			if (tabDatas == null) {
				tabDatas = new ArrayList<Map<String, String>>();
				listDatas.set(lastType - 1, tabDatas);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				Map<String, String> map = new HashMap<String, String>();
				String gameId = c.getString(c.getColumnIndex("id"));
				map.put("title",
						c.getString(c.getColumnIndex("title")));
				String summary = c.getString(c.getColumnIndex("summary"));
				// A null or blank summary becomes "", so the row shows nothing rather than a bare
				// label prefix. The age field below follows the same rule.
				if (summary != null && !summary.trim().equals("")) {
					summary = "目的：" + summary;
					map.put("summary", summary);
				} else {
					map.put("summary", "");
				}

				String suiages = c.getString(c.getColumnIndex("suiages"));
				if (suiages != null && !suiages.trim().equals("")) {
					suiages = "适合：" + suiages;
					map.put("suiages", suiages);
				} else {
					map.put("suiages", "");
				}
				// The id is kept as text. The click listener parses it back from the game_id view.
				map.put("id", gameId);
				tabDatas.add(map);
				c.moveToNext();
			}
			c.close();
		}
	}

	private void setLastType(int nowChecked) {
		lastType = nowChecked;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Scroll callbacks can arrive before any rows exist, and none of the tracking below
		// applies then.
		if (totalItemCount == 0) {
			return;
		}

		// Example: with 21 items (20 rows plus the footer), first visible 14 and 7 visible, 14 + 7
		// = 21 reaches the end. It counts as the bottom only if 14 is not less than the previous
		// first visible position.
		if (firstVisibleItem + visibleItemCount == totalItemCount && firstVisibleItem >= lastVisibleItem[lastType - 1]) {
			// 滑动到底部
			flagReachBottom.set(lastType - 1, true);
		} else {
			flagReachBottom.set(lastType - 1, false);
		}
		lastVisibleItem[lastType - 1] = firstVisibleItem;
		totalLoadedCount[lastType - 1] = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		ListView lv = lvGames.get(lastType - 1);
		// Once a footer is added, the adapter's count includes it, hence the minus 1. Example:
		// with 35 games, two pages give 35 rows plus the footer, 36 - 1 = 35, so the footer is
		// removed and paging stops for good.
		if (lv.getAdapter().getCount() - 1 == totalGamesCount[lastType - 1]) {
			lv.setOnScrollListener(null);
			// Remove footer when we have all the games
			lv.removeFooterView(footerView.get(lastType - 1));
		} else if (flagReachBottom.size() > 0) {
			if (flagReachBottom.get(lastType - 1)) {
				// Continues from the loaded count less the footer. The listener stays detached
				// until notifyTaskCompleted() restores it.
				startItemNumber[lastType - 1] = totalLoadedCount[lastType - 1] - 1;
				lv.setOnScrollListener(null);
				// The one-argument startTask is used here, with the tab number as the task id.
				startTask(lastType);
			}
		}
	}

	/**
	 * Reads the id from the tapped row's game_id view. A view without that child is ignored.
	 */
	private AdapterView.OnItemClickListener listenerForListView = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View view, int position, long id) {
			Intent intent = new Intent(GameActivity.this, GameDetailActivity.class);
			TextView tvGameId = (TextView) view.findViewById(R.id.game_id);

			if (tvGameId != null) {
				intent.putExtra("gamesId", Integer.parseInt(tvGameId.getText().toString()));
				startActivity(intent);
			}
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Flipper children are in the order 1, 2, 3. Example: from tab 3 to tab 1 takes two
		// showPrevious calls, from 1 to 3 takes two showNext calls, and tab 2 is one step from
		// either.
		switch (checkedId) {
		case R.id.games_tabbar_radio_1:
			if (lastType != 1) {
				vfForGames.showPrevious();
				if (lastType == 3) {
					vfForGames.showPrevious();
				}
				setLastType(1);
			}
			break;
		case R.id.games_tabbar_radio_2:
			if (lastType != 2) {
				if (lastType == 1) {
					vfForGames.showNext();
				} else {
					vfForGames.showPrevious();
				}
				// setLastType() updates lastType first, so the totalGamesCount index below refers
				// to the newly selected tab.
				setLastType(2);

				// Setup and the first load happen only on the first visit. Later visits reuse the
				// list and its loaded rows.
				if (lvGamesForType2 == null) {
					lvGamesForType2 = (ListView) findViewById(R.id.lvGamesForType2);
					lvGamesForType2.setOnItemClickListener(listenerForListView);
					lvGamesForType2.setOnScrollListener(this);
					lvGames.set(1, lvGamesForType2);
					View footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
					footerView.set(1, footer);
					lvGamesForType2.addFooterView(footer);
					totalGamesCount[lastType - 1] = RecommendHelper.getTotalRecommendsCount(this, 8, 1);
					startTask(2, R.string.loading);
				}
			}
			break;
		case R.id.games_tabbar_radio_3:
			if (lastType != 3) {
				vfForGames.showNext();
				if (lastType == 1) {
					vfForGames.showNext();
				}
				setLastType(3);
				if (lvGamesForType3 == null) {
					lvGamesForType3 = (ListView) findViewById(R.id.lvGamesForType3);
					lvGamesForType3.setOnItemClickListener(listenerForListView);
					lvGamesForType3.setOnScrollListener(this);
					lvGames.set(2, lvGamesForType3);
					View footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
					footerView.set(2, footer);
					lvGamesForType3.addFooterView(footer);
					totalGamesCount[lastType - 1] = RecommendHelper.getTotalRecommendsCount(this, 8, 2);
					startTask(3, R.string.loading);
				}
			}
			break;
		default:
			break;
		}
	}

}
