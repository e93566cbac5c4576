/*
 * Shows favorites of type 2 as game rows with a title, a suitable-age line and a purpose line, and
 * opens GameDetailActivity with the tapped game's id. On each onStart, fillView has getByState
 * refill listdata, then shows the empty message or the list. The adapter is created once over
 * listdata; later refreshes only call notifyDataSetChanged. That works because getByState clears
 * and refills the same list object instead of replacing it.
 */
package com.jallerix.dailyparenting.activities.favorite;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.activities.family.GameDetailActivity;
import com.jallerix.dailyparenting.db.FavoritesHelper;
import com.jallerix.dailyparenting.db.RecommendHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteGameActivity extends BaseActivity {
	private TextView favorite;
	private ListView lvFavoriteRemind;
	/**
	 * After its first creation this stays the same list instance, which the adapter keeps a
	 * reference to.
	 */
	private List<Map<String, String>> listdata;
	/**
	 * Created on the first refresh that finds entries and reused afterwards.
	 */
	private SimpleAdapter adapter;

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
				Intent intent = new Intent(FavoriteGameActivity.this,
						GameDetailActivity.class);
				TextView gameIdView = (TextView) view
						.findViewById(R.id.game_id);
				// The game id is read back from the row's game_id TextView, which the adapter
				// fills from the "id" key, and must parse as an integer.
				if (gameIdView != null) {
					int gameId = Integer.parseInt(gameIdView.getText()
							.toString());
					intent.putExtra("gamesId", gameId);
					intent.putExtra("flagGames", true);
					startActivity(intent);
				}
			}

		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		fillView();
	}

	/**
	 * 
	 * @Description:根据type获得对应的数据
	 * @return void
	 */
	private void getByState() {
		// Type 2 selects game favorites; when the helper returns null, listdata keeps its previous
		// contents.
		Cursor cursor = FavoritesHelper.getFavoriteCursorByType(this, 2);
		if (cursor != null) {
			// 复用同一个列表，让已有的适配器能看到刷新后的数据
			if (listdata == null) {
				listdata = new ArrayList<Map<String, String>>();
			} else {
				listdata.clear();
			}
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
		Cursor cursor = RecommendHelper.getRecommendsById(this, id);
		if (cursor == null) {
			return null;
		}
		map.put("id",
				cursor.getString(cursor.getColumnIndex("id")));
		map.put("title",
				cursor.getString(cursor.getColumnIndex("title")));
		// The age and purpose values are stored with fixed label prefixes, so each TextView
		// receives one ready string.
		map.put("suiages", "适用年龄："
				+ cursor.getString(cursor
						.getColumnIndex("suiages")));
		map.put("summary", "游戏目的："
				+ cursor.getString(cursor
						.getColumnIndex("summary")));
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
		// An empty list prints as "[]", so this covers both a list never created and a favorites
		// query with no rows.
		if (listdata == null || listdata.toString().equals("[]")) {
			favorite.setVisibility(View.VISIBLE);
			lvFavoriteRemind.setVisibility(View.GONE);
		} else {
			favorite.setVisibility(View.GONE);
			lvFavoriteRemind.setVisibility(View.VISIBLE);
			// If the list later becomes empty the adapter stays attached while the list is hidden,
			// so a following non-empty refresh only needs notifyDataSetChanged.
			if (adapter == null) {
				adapter = new SimpleAdapter(this,
						listdata,// 数据来源
						R.layout.games_lv_row,// ListItem的XML实现

						// 动态数组与ListItem对应的子项
						new String[] { "id", "title",
								"suiages", "summary" },

						// ListItem的XML文件里面的四个TextView ID
						new int[] { R.id.game_id, R.id.game_name,
								R.id.game_age_status, R.id.games_objective });
				// 添加并且显示
				lvFavoriteRemind.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
