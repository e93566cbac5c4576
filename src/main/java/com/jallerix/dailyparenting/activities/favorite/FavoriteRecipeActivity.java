/*
 * Lists favorites of type 1 as recipe rows and opens RecipeDetailActivity for a tapped row. Each
 * onStart starts task 1. runTask collects the favorite ids and turns each into a map of id, title,
 * summary and cover from the recipe data. notifyTaskCompleted then switches between the empty
 * message and the list, binding title and summary to the row views. The click handler takes the
 * recipe id from the row's ViewHolderForRecipe tag, not from listdata.
 */
package com.jallerix.dailyparenting.activities.favorite;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.activities.family.RecipeDetailActivity;
import com.jallerix.dailyparenting.adapters.FavoriteRecipesListAdapter;
import com.jallerix.dailyparenting.db.FavoritesHelper;
import com.jallerix.dailyparenting.db.RecipeHelper;
import com.jallerix.dailyparenting.view.holder.ViewHolderForRecipe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteRecipeActivity extends BaseActivity {
	private TextView favorite;
	private ListView lvFavoriteRemind;
	private List<Map<String, String>> listdata;
	/**
	 * Kept between runs so later runs only call notifyDataSetChanged; it holds the listdata list
	 * that existed when it was first built.
	 */
	private FavoriteRecipesListAdapter favoriteRecipesAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		getCurActionBar().setTitle(R.string.favorite_list);
		getCurActionBar().setUpListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		lvFavoriteRemind = (ListView) findViewById(R.id.favoriteremind);
		favorite = (TextView) findViewById(R.id.favorite);
		lvFavoriteRemind.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Untagged rows do nothing; "flagMenu" is sent as true alongside the recipe id.
				if (view.getTag() != null) {
					ViewHolderForRecipe holder = (ViewHolderForRecipe) view
							.getTag();
					Intent toRecipe = new Intent(FavoriteRecipeActivity.this,
							RecipeDetailActivity.class);
					toRecipe.putExtra("menuId", holder.recipeId);
					toRecipe.putExtra("flagMenu", true);
					startActivity(toRecipe);
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starting the load here reloads favorites each time the screen returns to view.
		startTask(1, R.string.loading);
	}

	/**
	 * 从recipe表中根据id查询数据
	 * 
	 * @return Map<String,String>
	 */
	private Map<String, String> getFavoriteById(int id) {
		Map<String, String> map = new HashMap<String, String>();
		// Recipe rows are read by the "_id" column, while the favorites cursor uses "id".
		Cursor cursor = RecipeHelper.getRecipesById(this, id);
		if (cursor == null) {
			return null;
		}
		map.put("id",
				cursor.getString(cursor.getColumnIndex("_id")));
		map.put("title",
				cursor.getString(cursor.getColumnIndex("title")));
		map.put("summary", cursor
				.getString(cursor.getColumnIndex("summary")));
		String cover = cursor.getString(cursor
				.getColumnIndex("cover"));
		// cover2 is read only when cover is null, so "cover" holds the first non-null of the two,
		// or null when both are null.
		if (cover == null) {
			cover = cursor.getString(cursor
					.getColumnIndex("cover2"));
		}
		map.put("cover", cover);
		cursor.close();
		return map;
	}

	/************** TASK ************************************/
	@Override
	protected int runTask(int task) {
		// Returns 1 after loading, 0 when the favorites cursor is null, and BaseActivity's result
		// for any other task id.
		int taskType = 1;
		if (task == 1) {
			Cursor cursor = FavoritesHelper.getFavoriteCursorByType(this, 1);
			if (cursor != null) {
				// A fresh list is built on each run, so entries from the previous load are not
				// repeated.
				listdata = new ArrayList<Map<String, String>>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String id = cursor.getString(cursor
							.getColumnIndex("id"));
					listdata.add(getFavoriteById(Integer.parseInt(id)));
					cursor.moveToNext();
				}
				cursor.close();
			} else {
				// With no cursor, listdata is left as the previous run left it.
				taskType = 0;
			}
		} else {
			taskType = super.runTask(task);
		}
		return taskType;
	}

	@Override
	protected void notifyTaskCompleted(int task) {
		if (task == 1) {
			// An empty list prints as "[]"; null covers a first run that got no cursor.
			if (listdata == null || listdata.toString().equals("[]")) {
				favorite.setVisibility(View.VISIBLE);
				lvFavoriteRemind.setVisibility(View.GONE);
			} else {
				favorite.setVisibility(View.GONE);
				lvFavoriteRemind.setVisibility(View.VISIBLE);
				FavoriteRecipesListAdapter adapter = new FavoriteRecipesListAdapter(
						this, listdata, R.layout.recipe_lv_row, new String[] {
								"title", "summary" }, new int[] {
								R.id.menu_name, R.id.menu_content });
				// 添加并且显示
				lvFavoriteRemind.setAdapter(adapter);
			}
			setAdapter();
		}
		// The base class is notified only after the views are updated.
		super.notifyTaskCompleted(task);
	}

	private void setAdapter() {
		// Creation happens once; later calls only signal that the data changed.
		if (favoriteRecipesAdapter == null) {
			favoriteRecipesAdapter = new FavoriteRecipesListAdapter(this,
					listdata, R.layout.recipe_lv_row, new String[] { "title",
							"summary" }, new int[] { R.id.menu_name,
							R.id.menu_content });
			lvFavoriteRemind.setAdapter(favoriteRecipesAdapter);
		} else {
			favoriteRecipesAdapter.notifyDataSetChanged();
		}
	}

}
