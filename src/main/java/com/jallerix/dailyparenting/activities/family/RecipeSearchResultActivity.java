/*
 * Searches recipes by a typed keyword, lists the matches, and opens a recipe's detail screen when
 * a row is tapped. The search button and the Enter key both read the EditText into the shared
 * keyword field and start task 1. runTask queries RecipeHelper with the trimmed keyword and stores
 * the result in currentCursor. notifyTaskCompleted then calls fillViews, which shows either the
 * list or the empty-result text. Blank input shows a toast and starts no task.
 */
package com.jallerix.dailyparenting.activities.family;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.adapters.RecipesListAdapter;
import com.jallerix.dailyparenting.db.RecipeHelper;
import com.jallerix.dailyparenting.util.ToastUtils;
import com.jallerix.dailyparenting.view.holder.ViewHolderForRecipe;

public class RecipeSearchResultActivity extends BaseActivity {
	private ListView lvForSearchResult;
	private ImageButton backBtn;
	private EditText etName;
	private String keyword;
	private ImageButton searchBtn;
	private TextView searchResult;
	/**
	 * Result of the latest search, handed to the list adapter so rows are read from it; the search
	 * button closes it before a new query replaces it.
	 */
	private Cursor currentCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);

		etName = (EditText) findViewById(R.id.et_remind);
		searchBtn = (ImageButton) findViewById(R.id.remind_btn_search);
		searchResult = (TextView) findViewById(R.id.search_result);
		backBtn = (ImageButton) findViewById(R.id.common_search_back);
		etName.setOnKeyListener(onKeyListener);
		lvForSearchResult = (ListView) findViewById(R.id.lvForSearchResult);
		lvForSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows without a tag do nothing; a tagged row carries a ViewHolderForRecipe whose
				// recipeId becomes the "menuId" extra.
				if (view.getTag() != null) {
					ViewHolderForRecipe holder = (ViewHolderForRecipe) view
							.getTag();
					Intent toRecipe = new Intent(RecipeSearchResultActivity.this,
							RecipeDetailActivity.class);
					toRecipe.putExtra("menuId", holder.recipeId);
					startActivity(toRecipe);
				}
			}

		});
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				keyword = etName.getText().toString();
				// The check is made on the trimmed text, so input of only spaces such as "   "
				// counts as empty and shows the toast instead of searching.
				if (keyword != null && !keyword.trim().equals("")) {
					// The old result is released here, before runTask assigns a new cursor to the
					// same field.
					if (currentCursor != null && !currentCursor.isClosed()) {
						currentCursor.close();
					}
					startTask(1, R.string.loading);
				} else {
					ToastUtils.show(getApplicationContext(), "搜索条件不能为空");
				}
			}
		});
	}

	/**
	 * Gives the Enter key the same search as the search button, except that this path does not
	 * close the previous cursor first.
	 */
	View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Returns true only for Enter's release with a non-empty keyword, marking the key as
			// handled, so one press searches once. Every other key, Enter's press, and Enter on
			// empty input, pass on to the EditText.
			boolean handled = false;
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
				keyword = etName.getText().toString();
				if (keyword != null && !keyword.trim().equals("")) {
					startTask(1, R.string.loading);
					handled = true;
				} else {
					ToastUtils.show(getApplicationContext(), "搜索条件不能为空");
					handled = false;
				}

			}
			return handled;
		}
	};

	@Override
	protected int runTask(int task) {
		// Task 1 returns 1 whatever the query yields; every other task id is passed to
		// BaseActivity and its result returned.
		int taskType = 1;
		if (task == 1) {
			// The keyword is trimmed again for the query, so "  soup " searches for "soup",
			// matching the emptiness check done in the handlers.
			if (keyword != null)
				currentCursor = RecipeHelper.getRecipesByKeyword(this,
						keyword.trim());
		} else {
			taskType = super.runTask(task);
		}
		return taskType;
	}

	@Override
	protected void notifyTaskCompleted(int task) {
		// The base class is notified first, then the result of task 1 is drawn.
		super.notifyTaskCompleted(task);
		if (task == 1) {
			fillViews();
		}
	}

	public void fillViews() {
		// A null cursor or a cursor with zero rows shows the searchResult text and hides the list;
		// one or more rows does the reverse.
		if (currentCursor == null || currentCursor.getCount() == 0) {
			searchResult.setVisibility(View.VISIBLE);
			lvForSearchResult.setVisibility(View.GONE);
		} else {
			searchResult.setVisibility(View.GONE);
			lvForSearchResult.setVisibility(View.VISIBLE);
			// A new adapter over currentCursor is built and set on each search, replacing the one
			// from the previous search.
			RecipesListAdapter recipesListAdapter = new RecipesListAdapter(this, R.layout.recipe_lv_row, currentCursor, getLayoutInflater());
			lvForSearchResult.setAdapter(recipesListAdapter);
		}
	}

}
