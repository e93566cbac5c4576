/*
 * Lists recipes in up to three tabs held in a ViewFlipper and loads more rows as the user scrolls
 * down. Per-tab state lives in parallel three-slot lists and arrays indexed by lastType - 1, so
 * tab 1 uses index 0. init runs once, from the first onResume. It picks columnId from the account,
 * counts the first tab's rows and calls setAdapter, which sets classify and starts task 1: runTask
 * queries a cursor and notifyTaskCompleted binds it to that tab's adapter. Scroll callbacks detect
 * the bottom and start another load until the cursor's count equals the tab's total, when the
 * footer and scroll listener are removed. Tabs 2 and 3 get their list, footer and total the first
 * time they are selected.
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
import android.widget.ViewFlipper;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.activities.favorite.FavoriteRecipeActivity;
import com.jallerix.dailyparenting.adapters.RecipesListAdapter;
import com.jallerix.dailyparenting.db.RecipeHelper;
import com.jallerix.dailyparenting.util.DateUtils;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.view.holder.ViewHolderForRecipe;

import java.util.ArrayList;

public class RecipeActivity extends BaseActivity implements
		AbsListView.OnScrollListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Holds the loading footer shown under each tab's list, removed once that tab has loaded every
	 * row.
	 */
	private ArrayList<View> footerView;
	private ViewFlipper vfForRecipe;
	private ListView lvRecipeForType1, lvRecipeForType2, lvRecipeForType3;
	private boolean flagInited;
	private ArrayList<ListView> lvRecipe;
	private ArrayList<RecipesListAdapter> adapters;
	private ArrayList<Cursor> listDatas;
	/**
	 * onScroll inserts at the tab's index instead of replacing, so get(lastType - 1) reads the
	 * value inserted most recently at that index.
	 */
	private ArrayList<Boolean> flagReachBottom = new ArrayList<Boolean>();

	/**
	 * The first visible position from the previous onScroll, used to tell downward scrolling from
	 * upward.
	 */
	private int[] lastVisibleItem = new int[3];
	/**
	 * ListView's item total, which counts the footer as well as the rows.
	 */
	private int[] totalLoadedCount = new int[3];
	/**
	 * The row count for the tab's column and classify, compared with the cursor's count to detect
	 * the end.
	 */
	private int[] totalRecipesCount = new int[3];
	/**
	 * Feeds the row limit of the next query and becomes totalLoadedCount after each bottom-reach.
	 */
	private int[] startItemNumber = { 1, 1, 1 };
	/**
	 * The selected tab, 1 to 3. Every per-tab lookup subtracts one from it.
	 */
	private int lastType = 1;
	/**
	 * Query filters: columnId comes from the account in init, and classify from the tab (0, 1 or
	 * 2).
	 */
	private int columnId = 0, classify = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recipe);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs on every return to the screen, and the flag limits init to the first one.
		if (!flagInited) {
			flagInited = true;
			this.init();
		}
	}

	@Override
	protected void onDestroy() {
		// Each tab's current cursor goes with the screen.
		for (int _i = 0; listDatas != null && _i < listDatas.size(); _i++) {
			if (listDatas.get(_i) != null) {
				listDatas.get(_i).close();
			}
		}
		super.onDestroy();
	}

	/**
	 * Returns true only when DateUtils reports a positive "year" difference. Any exception, such
	 * as a null date or a missing or non-Integer value, is logged and gives false.
	 */
	public boolean getDay(String date) {
		try {
			int _year = (Integer) DateUtils.getDiffer(date).get("year");
			if (_year > 0) {
				return true;
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "getDay Exception 2", e);
		}
		return false;
	}

	private void init() {
		// Null placeholders are needed because ArrayList.set fails beyond size(). The capacity
		// argument alone would not let tabs 2 and 3 be set later.
		lvRecipe = new ArrayList<ListView>(3);
		lvRecipe.add(null);
		lvRecipe.add(null);
		lvRecipe.add(null);

		adapters = new ArrayList<RecipesListAdapter>(3);
		adapters.add(null);
		adapters.add(null);
		adapters.add(null);

		listDatas = new ArrayList<Cursor>(3);
		listDatas.add(null);
		listDatas.add(null);
		listDatas.add(null);

		footerView = new ArrayList<View>(3);
		footerView.add(null);
		footerView.add(null);
		footerView.add(null);

		getCurActionBar().setTitle(R.string.recipes_list);
		getCurActionBar().setRightNevButton(getResources().getDrawable(R.drawable.actionbar_search), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RecipeActivity.this, RecipeSearchResultActivity.class));
			}
		});
		getCurActionBar().setRightButton(getResources().getDrawable(R.drawable.actionbar_my_favorite), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RecipeActivity.this, FavoriteRecipeActivity.class));
			}
		});
		getCurActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		RadioGroup group = (RadioGroup) findViewById(R.id.recipe_tabbar_layout);
		group.setOnCheckedChangeListener(this);

		vfForRecipe = (ViewFlipper) findViewById(R.id.viewFlipperForRecipe);
		lvRecipeForType1 = (ListView) findViewById(R.id.lvRecipeForType1);
		lvRecipe.set(lastType - 1, lvRecipeForType1);
		
		View _footer = getLayoutInflater().inflate(R.layout.listview_footer,null);
		// Inserting at 0 shifts the three nulls right, so index 0 still holds tab 1's footer.
		footerView.add(0, _footer);
		lvRecipeForType1.addFooterView(_footer);

		lvRecipeForType1.setOnScrollListener(this);

		// account type 2: pick the baby column once the birthday is more than a year ago
		if (DailyParentingApplication
				.getCurAccountType(getApplicationContext()) == 2) {
			if (getDay(DailyParentingApplication.getCurAccount(this).getBirthday())) {
				columnId = 2;
			} else {
				columnId = 1;
			}
		} else {
			// For other account types only tab 1 is reachable, with columnId 0.
			group.setVisibility(View.GONE);
			columnId = 0;
		}

		lvRecipeForType1.setOnItemClickListener(listenerForListView);

		// classify is still 0 here, which matches tab 1.
		totalRecipesCount[lastType - 1] = RecipeHelper.getTotalRecipesCount(this, columnId, classify);
		
		setAdapter(lastType);
	}

	/**
	 * Maps tab 1, 2 and 3 to classify 0, 1 and 2, leaving classify as it was for any other value,
	 * then starts the load task with a loading message.
	 */
	private void setAdapter(int num) {
		if (num == 1) {
			classify = 0;
		} else if (num == 2) {
			classify = 1;
		} else if (num == 3) {
			classify = 2;
		}
		
		startTask(1, R.string.loading);
	}

	@Override
	protected int runTask(int taskId) {
		int result = 1;
		if (taskId == 1) {
			// The query always starts at 0 and its limit grows with what is loaded. On the first
			// load 1 + 10 asks for up to 11 rows, and after a bottom-reach with 12 items counted
			// the next asks for 22.
			int _start = startItemNumber[lastType - 1];
			Cursor _cursor = RecipeHelper.getRecipesByState(this, columnId, classify, 0, _start + 10);
			// The newest cursor replaces the tab's previous one, which the adapter closes when it
			// takes the new one.
			listDatas.set(lastType - 1, _cursor);
		} else {
			result = super.runTask(taskId);
		}
		return result;
	}

	@Override
	protected void notifyTaskCompleted(int taskId) {
		if (taskId == 1) {
			Cursor _cursor = listDatas.get(lastType - 1);
			ListView _lv = lvRecipe.get(lastType - 1);
			RecipesListAdapter _adapter = adapters.get(lastType - 1);
			
			// The first load creates and attaches the adapter. Later loads swap in the larger
			// cursor on the same adapter so the list keeps its place.
			if (_adapter == null) {
				_adapter = new RecipesListAdapter(this, R.layout.recipe_lv_row,_cursor, getLayoutInflater());
				
				_lv.setAdapter(_adapter);
				adapters.set(lastType - 1, _adapter);
			} else {
				_adapter.changeCursor(_cursor);
				_adapter.notifyDataSetChanged();
			}
			// onScrollStateChanged detaches the listener before starting a load, and reattaching
			// it only here keeps a single scroll from starting overlapping loads.
			_lv.setOnScrollListener(this);
		}
		super.notifyTaskCompleted(taskId);
	}

	private AdapterView.OnItemClickListener listenerForListView = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Only views tagged with a ViewHolderForRecipe open the detail screen; the recipe id
			// goes in the "menuId" extra.
			if (view.getTag() != null) {
				ViewHolderForRecipe _holder = (ViewHolderForRecipe) view.getTag();
				Intent _intent = new Intent(RecipeActivity.this,RecipeDetailActivity.class);
				_intent.putExtra("menuId", _holder.recipeId);
				startActivity(_intent);
			}
		}
	};

	private void setLastType(int num) {
		lastType = num;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Nothing is recorded for an empty list.
		if(totalItemCount == 0) {
			return;
		}
		
		// The bottom counts as reached when the last item is visible and the first visible
		// position has not moved up. For example, first 5, visible 6 and total 11 qualify if the
		// previous first was 5 or less.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount&& firstVisibleItem >= lastVisibleItem[lastType - 1]) {
			flagReachBottom.add(lastType - 1, true);
		} else {
			flagReachBottom.add(lastType - 1, false);
		}
		
		lastVisibleItem[lastType - 1] = firstVisibleItem;
		totalLoadedCount[lastType - 1] = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Cursor _cursor = listDatas.get(lastType - 1);
		// Stop condition: when the cursor holds every row, for example 40 of 40, the footer and
		// the listener are removed and no further loads start.
		if (_cursor != null
				&& _cursor.getCount() == totalRecipesCount[lastType - 1]) {
			ListView _lv = lvRecipe.get(lastType - 1);
			_lv.removeFooterView(footerView.get(lastType - 1));
			_lv.setOnScrollListener(null);
		} else {
			if (_cursor != null && flagReachBottom.size() > 0&& flagReachBottom.get(lastType - 1)) {
				// The loaded item count, footer included, becomes the base for the next query's
				// limit.
				startItemNumber[lastType - 1] = totalLoadedCount[lastType - 1];
				ListView _lv = lvRecipe.get(lastType - 1);
				_lv.setOnScrollListener(null);
				
				setAdapter(lastType);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Flipper children are ordered as tabs 1, 2, 3, so moving between tabs 1 and 3 takes two
		// flips in the same direction.
		switch (checkedId) {
		case R.id.recipe_tabbar_radio_1:
			if (lastType != 1) {
				vfForRecipe.showPrevious();
				if (lastType == 3) {
					vfForRecipe.showPrevious();
				}
				setLastType(1);
			}
			break;
		case R.id.recipe_tabbar_radio_2:
			if (lastType != 2) {
				if (lastType == 1) {
					vfForRecipe.showNext();
				} else {
					vfForRecipe.showPrevious();
				}
				setLastType(2);
				
				// Only the first visit builds the list and loads it. Later visits just flip and
				// keep the rows already loaded.
				if (lvRecipeForType2 == null) {
					lvRecipeForType2 = (ListView) findViewById(R.id.lvRecipeForType2);
					lvRecipeForType2.setOnItemClickListener(listenerForListView);
					lvRecipeForType2.setOnScrollListener(this);
					// setLastType has already updated lastType, so lastType - 1 indexes the new tab
					// here.
					lvRecipe.set(lastType - 1, lvRecipeForType2);
					
					View _footer = getLayoutInflater().inflate( R.layout.listview_footer, null);
					footerView.set(lastType - 1, _footer);
					lvRecipeForType2.addFooterView(_footer);
					
					// classify must be set before the count query, and setAdapter then sets the
					// same value again.
					classify = 1;
					totalRecipesCount[lastType - 1] = RecipeHelper.getTotalRecipesCount(this, columnId, classify);
					setAdapter(lastType);
				}
			}
			break;
		case R.id.recipe_tabbar_radio_3:
			if (lastType != 3) {
				vfForRecipe.showNext();
				if (lastType == 1) {
					vfForRecipe.showNext();
				}
				setLastType(3);
				
				if (lvRecipeForType3 == null) {
					lvRecipeForType3 = (ListView) findViewById(R.id.lvRecipeForType3);
					lvRecipeForType3.setOnItemClickListener(listenerForListView);
					lvRecipeForType3.setOnScrollListener(this);
					lvRecipe.set(lastType - 1, lvRecipeForType3);
					
					View _footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
					footerView.set(lastType - 1, _footer);
					lvRecipeForType3.addFooterView(_footer);
					
					classify = 2;
					totalRecipesCount[lastType - 1] = RecipeHelper.getTotalRecipesCount(this, columnId, classify);
					setAdapter(lastType);
				}
			}
			break;
		}

	}

}
