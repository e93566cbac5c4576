/*
 * Shows bedtime stories in three tabs, each a ListView inside a ViewFlipper, paging rows in from
 * RecommendHelper with tag 11 and a baby-status of 0, 1 or 2. Every per-tab value sits in a
 * three-slot array or list at index lastType - 1, so lastType must point at the visible tab before
 * any task starts or completes. Tab 1 is set up in onCreate, while tabs 2 and 3 get their list,
 * footer, total count and first load on first selection. Each load runs through startTask, runTask
 * and getByState, after which notifyTaskCompleted binds or refreshes the adapter. Scrolling to the
 * bottom starts the next page until the stored total is reached.
 */
package com.jallerix.dailyparenting.activities.family;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.activities.favorite.FavoriteBedtimeActivity;
import com.jallerix.dailyparenting.db.RecommendHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BedtimeStoriesActivity extends BaseActivity implements
		OnScrollListener, OnCheckedChangeListener {
	private int lastType = 1;// currently shown tab, 1 to 3
	private ViewFlipper vfForStories;
	private ListView lvStoriesForType1;
	private ListView lvStoriesForType2;
	private ListView lvStoriesForType3;
	private ArrayList<ListView> lvStories;
	/**
	 * Per-tab first visible position from the last onScroll call; a bottom only counts when the
	 * list has not moved up since then.
	 */
	private int[] lastVisibleItem = new int[3];
	/**
	 * Per-tab total row count that onScroll last saw, footer included.
	 */
	private int[] totalLoadedCount = new int[3];
	/**
	 * Per-tab number of matching stories in the database, read once when the tab is set up.
	 */
	private int[] totalStoriesCount = new int[3];
	/**
	 * Per-tab offset of the next page, which runTask passes to getByState.
	 */
	private int[] startItemNumber = new int[] { 0, 0, 0 };
	private ArrayList<Boolean> flagReachBottom;
	private ArrayList<SimpleAdapter> adapter;
	private ArrayList<List<Map<String, String>>> listDatas;
	private ArrayList<View> footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_bedtime_stories);

		init();
		vfForStories = (ViewFlipper) findViewById(R.id.viewFlipperForStories);

		View _footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		footerView.set(0, _footer);
		lvStoriesForType1 = (ListView) findViewById(R.id.lvStoriesForType1);
		lvStoriesForType1.addFooterView(_footer);
		lvStoriesForType1.setOnScrollListener(this);
		lvStories.set(0, lvStoriesForType1);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.bedtime_storiestabbar_layout);
		radioGroup.setOnCheckedChangeListener(this);

		getCurActionBar().setTitle(R.string.bedtime_stories);
		getCurActionBar().setRightButton(
				getResources().getDrawable(R.drawable.actionbar_my_favorite),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(BedtimeStoriesActivity.this,
								FavoriteBedtimeActivity.class));
					}
				});
		getCurActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		lvStoriesForType1.setOnItemClickListener(listenerForListView);

		// The total for tab 1 is read before its first page so that onScrollStateChanged can tell
		// when paging is done.
		totalStoriesCount[0] = RecommendHelper.getTotalRecommendsCount(this,
				11, 0);
		startTask(1, R.string.loading);

	}

	/**
	 * ArrayList.set throws on an index not yet added, so each list gets three null slots here
	 * before onCreate and onCheckedChanged fill them with set.
	 */
	private void init() {
		flagReachBottom = new ArrayList<Boolean>();
		flagReachBottom.add(null);
		flagReachBottom.add(null);
		flagReachBottom.add(null);

		lvStories = new ArrayList<ListView>();
		lvStories.add(null);
		lvStories.add(null);
		lvStories.add(null);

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
	protected int runTask(int task) {
		// The task number picks the baby-status (task 1 gives 0, 2 gives 1, 3 gives 2), while the
		// offset comes from lastType; every handled task returns 1.
		if (task == 1) {
			getByState(11, 0, startItemNumber[lastType - 1]);
		} else if (task == 2) {
			getByState(11, 1, startItemNumber[lastType - 1]);
		} else if (task == 3) {
			getByState(11, 2, startItemNumber[lastType - 1]);
		} else {
			return super.runTask(task);
		}
		return 1;
	}

	@Override
	protected void notifyTaskCompleted(int task) {
		super.notifyTaskCompleted(task);
		ListView _lv = lvStories.get(lastType - 1);

		SimpleAdapter _adapter = adapter.get(lastType - 1);
		// The first completion for a tab wraps that tab's row list in a new adapter; getByState
		// appends later pages to the same list object, so notifyDataSetChanged is enough for them.
		if (adapter.get(lastType - 1) == null) {
			_adapter = new SimpleAdapter(this,
					listDatas.get(lastType - 1),
					R.layout.bedtime_stories_lv_row, new String[] { "id",
							"title", "content" }, new int[] { R.id.stories_id,
							R.id.stories_name, R.id.stories_content });
			_lv.setAdapter(_adapter);
			adapter.set(lastType - 1, _adapter);
		} else {
			_adapter.notifyDataSetChanged();
		}

		// Puts back the scroll listener that onScrollStateChanged removed before starting this
		// page.
		_lv.setOnScrollListener(this);
	}

	/**
	 * Reads up to 20 rows from offset start and appends them to the current tab's list, creating
	 * that list on its first load; a null cursor adds nothing.
	 */
	public void getByState(int tag, int babystatus, int start) {
		Cursor _cursor = RecommendHelper.getRecommends(this, tag, babystatus,
				start, 20);
		if (_cursor != null) {
			List<Map<String, String>> _datas = listDatas.get(lastType - 1);
			if (_datas == null) {
				_datas = new ArrayList<Map<String, String>>();
				listDatas.set(lastType - 1, _datas);
			}

			_cursor.moveToFirst();
			while (!_cursor.isAfterLast()) {

				Map<String, String> _data = new HashMap<String, String>();

				String _id = _cursor.getString(_cursor.getColumnIndex("id"));
				_data.put("id", _id);

				_data.put("title",
						_cursor.getString(_cursor.getColumnIndex("title")));
				String _content = _cursor.getString(_cursor
						.getColumnIndex("content"));
				// Removes runs of &nbsp; before decoding the HTML, then removes pairs of
				// full-width spaces and trims. Rows with null content get no "content" key.
				if (_content != null) {
					_data.put(
							"content",
							Html.fromHtml(
									_content.replaceAll("&nbsp; &nbsp; ", "")
											.replaceAll("&nbsp;&nbsp;&nbsp; ",
													"")).toString()
									.replaceAll("　　", "").trim());
				}
				_datas.add(_data);

				_cursor.moveToNext();
			}

			_cursor.close();

		}
	}

	private void setLastType(int type) {
		lastType = type;
	}

	private OnItemClickListener listenerForListView = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent _intent = new Intent(BedtimeStoriesActivity.this,
					BedtimeStoriesDetailActivity.class);
			// The row's id sits in the TextView bound to the "id" key; a clicked view without that
			// TextView starts nothing.
			TextView _id = (TextView) view.findViewById(R.id.stories_id);
			if (_id != null) {
				_intent.putExtra("storiesId",
						Integer.parseInt(_id.getText().toString()));
				startActivity(_intent);
			}
		}

	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (totalItemCount != 0) {

			// Bottom reached means the last item is visible and the first visible position has not
			// gone down since the previous call.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& firstVisibleItem >= lastVisibleItem[lastType - 1]) {

				flagReachBottom.set(lastType - 1, true);
			} else {
				flagReachBottom.set(lastType - 1, false);
			}

			lastVisibleItem[lastType - 1] = firstVisibleItem;
			totalLoadedCount[lastType - 1] = totalItemCount;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		ListView _lv = lvStories.get(lastType - 1);

		// Once the adapter holds as many rows as the stored total, footer aside, paging stops: the
		// listener and the footer are removed.
		if (_lv.getAdapter().getCount() - 1 == totalStoriesCount[lastType - 1]) {
			_lv.setOnScrollListener(null);
			_lv.removeFooterView(footerView.get(lastType - 1));
		} else if (flagReachBottom.size() > 0
				&& flagReachBottom.get(lastType - 1)) {

			// The next page starts at the number of rows already in the list, footer excluded.
			startItemNumber[lastType - 1] = totalLoadedCount[lastType - 1] - 1;
			// Removing the listener keeps further scroll events from starting the same page again
			// while it loads. For example, with 45 stories the first page gives 21 rows with the
			// footer, so the next start is 20. The second page brings the count to 41 and the next
			// start to 40. The last 5 rows make 46, and since 46 - 1 equals 45, the next state
			// change removes the listener and the footer.
			_lv.setOnScrollListener(null);
			startTask(lastType);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each switch steps the flipper by the distance between tabs: tab 3 to tab 1 calls
		// showPrevious twice and tab 2 to tab 1 once, while tab 1 to tab 3 calls showNext twice.
		switch (checkedId) {
		case R.id.bedtime_storiestabbar_radio_1:
			if (lastType != 1) {
				if (lastType == 3) {
					vfForStories.showPrevious();
				}
				vfForStories.showPrevious();
				setLastType(1);
			}
			break;
		case R.id.bedtime_storiestabbar_radio_2:
			if (lastType != 2) {
				if (lastType == 1) {
					vfForStories.showNext();
				} else {
					vfForStories.showPrevious();
				}
				setLastType(2);
				// The null check limits setup and the first load to one time per tab; later
				// selections only flip the view and keep the rows already loaded.
				if (lvStoriesForType2 == null) {
					lvStoriesForType2 = (ListView) findViewById(R.id.lvStoriesForType2);
					lvStoriesForType2.setOnItemClickListener(listenerForListView);
					lvStoriesForType2.setOnScrollListener(this);
					lvStories.set(1, lvStoriesForType2);

					View _footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
					footerView.set(1, _footer);
					lvStoriesForType2.addFooterView(_footer);

					// setLastType has already set lastType to the new tab, so this index points at
					// the tab just opened.
					totalStoriesCount[lastType - 1] = RecommendHelper
							.getTotalRecommendsCount(this, 11, 1);
					// Task 2 loads the first page for baby-status 1, at offset 0 since
					// startItemNumber for this tab has not moved yet.
					startTask(2, R.string.loading);
				}
			}
			break;
		case R.id.bedtime_storiestabbar_radio_3:
			if (lastType != 3) {
				if (lastType == 1) {
					vfForStories.showNext();
				}
				vfForStories.showNext();
				setLastType(3);
				if (lvStoriesForType3 == null) {
					lvStoriesForType3 = (ListView) findViewById(R.id.lvStoriesForType3);
					lvStoriesForType3.setOnItemClickListener(listenerForListView);
					lvStoriesForType3.setOnScrollListener(this);
					lvStories.set(2, lvStoriesForType3);

					View _footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
					footerView.set(2, _footer);
					lvStoriesForType3.addFooterView(_footer);

					// As for tab 2, lastType already points at tab 3 here, so the total lands in
					// slot 2.
					totalStoriesCount[lastType - 1] = RecommendHelper
							.getTotalRecommendsCount(this, 11, 2);
					startTask(3, R.string.loading);
				}
			}
			break;
		}

	}
}
