/*
 * Lists favorites of type 4, loading each item's id, title and cleaned text content from the
 * recommend data, and opens BedtimeStoriesDetailActivity for a tapped row. fillView runs on every
 * onStart. It calls getByState to rebuild listdata, then shows either the list or the empty
 * message. The id is bound to each row's stories_id TextView, and the click handler parses it back
 * from there.
 */
package com.jallerix.dailyparenting.activities.favorite;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.activities.family.BedtimeStoriesDetailActivity;
import com.jallerix.dailyparenting.db.FavoritesHelper;
import com.jallerix.dailyparenting.db.RecommendHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteBedtimeActivity extends BaseActivity {
	private TextView favorite;
	private ListView lvFavoriteRemind;
	/**
	 * One map per favorite with keys "id", "title" and "content"; stays null while the favorites
	 * cursor has never been returned.
	 */
	private List<Map<String, String>> listdata;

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
				Intent intent = new Intent(FavoriteBedtimeActivity.this,
						BedtimeStoriesDetailActivity.class);
				TextView stories_id = (TextView) view
						.findViewById(R.id.stories_id);
				// The id is parsed from the row's text, so it must be a plain integer string;
				// flagStories is sent as true together with it.
				if (stories_id != null) {
					int storiesId = Integer.parseInt(stories_id.getText()
							.toString());
					intent.putExtra("storiesId", storiesId);
					intent.putExtra("flagStories", true);
					startActivity(intent);
				}
			}

		});
	}

	private void getByState() {
		// Type 4 selects this screen's favorites; that cursor only supplies ids, and each item's
		// fields are looked up one id at a time.
		Cursor cursor = FavoritesHelper.getFavoriteCursorByType(this, 4);
		if (cursor != null) {
			// A fresh list on each call, so entries from an earlier onStart are not repeated.
			listdata = new ArrayList<Map<String, String>>();
			// moveToFirst plus the isAfterLast loop visits each row once; with no rows the loop
			// body never runs and the list stays empty.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String id = cursor
						.getString(cursor.getColumnIndex("id"));
				listdata.add(getFavoriteById(Integer.parseInt(id)));
				cursor.moveToNext();
			}
			cursor.close();
		}
	}

	/**
	 * 
	 * @Description: 从recommend表中根据id查询内容
	 * @return Map<String,String>
	 */
	private Map<String, String> getFavoriteById(int id) {
		Map<String, String> map = new HashMap<String, String>();
		// Returns null when the helper gives no cursor; the cursor is read without moving it, so
		// the row used is wherever it was returned positioned.
		Cursor cursor = RecommendHelper.getRecommendsById(this, id);
		if (cursor == null) {
			return null;
		}
		map.put("id",
				cursor.getString(cursor.getColumnIndex("id")));
		map.put("title",
				cursor.getString(cursor.getColumnIndex("title")));
		String content = cursor.getString(cursor
				.getColumnIndex("content"));
		if (content != null)
			map.put("content",
					Html.fromHtml(content.replaceAll("&nbsp; &nbsp; ", "")
							.replaceAll("&nbsp;&nbsp;&nbsp; ", "")).toString()
							.replaceAll("\u3000\u3000", "").trim());
		cursor.close();
		return map;
	}

	/**
	 * 
	 * @Description: 填充列表视图
	 * @return void
	 */
	public void fillView() {
		getByState();
		// An empty list prints as "[]", so the list is shown only when at least one entry was
		// added.
		if (listdata != null && !listdata.toString().equals("[]")) {
			favorite.setVisibility(View.GONE);
			lvFavoriteRemind.setVisibility(View.VISIBLE);
			// Keys and view ids pair by position, so "id" fills stories_id, the view the click
			// handler reads.
			SimpleAdapter adapter = new SimpleAdapter(this,
					listdata,// 数据来源
					R.layout.bedtime_stories_lv_row,// ListItem的XML实现

					// 动态数组与ListItem对应的子项
					new String[] { "id", "title",
							"content" },

					// ListItem的XML文件里面的三个TextView ID
					new int[] { R.id.stories_id, R.id.stories_name,
							R.id.stories_content });
			// 添加并且显示
			lvFavoriteRemind.setAdapter(adapter);
		} else {
			favorite.setVisibility(View.VISIBLE);
			lvFavoriteRemind.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Rebuilding here refreshes the list each time the activity comes back into view.
		fillView();
	}

}
