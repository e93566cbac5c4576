/*
 * Lists favorites of type 0 as reminders with decrypted titles, marks each row's icon by whether
 * the reminder has been read, and opens RemindDetailActivity for a tapped row. onCreate only finds
 * the views. Each onResume calls initValues, which reloads listdata through getByState, sets the
 * click listener and builds a new SimpleAdapter. The favorites set and the read marks are
 * therefore current whenever the screen resumes. Each row carries the reminder id both in its
 * remindId TextView and as its view tag.
 */
package com.jallerix.dailyparenting.activities.favorite;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.activities.remind.RemindDetailActivity;
import com.jallerix.dailyparenting.db.FavoritesHelper;
import com.jallerix.dailyparenting.db.ReadedRemindsHelper;
import com.jallerix.dailyparenting.db.RemindHelper;
import com.jallerix.dailyparenting.util.AES;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteRemindActivity extends BaseActivity {
	// 收藏的提醒列表
	private ListView lvFavoriteRemind;

	private TextView favorite;
	/**
	 * Maps with "id" and, when the stored title is non-null, the decrypted "title"; null until a
	 * favorites cursor has been returned.
	 */
	private List<Map<String, String>> listdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置内容视图
		setContentView(R.layout.activity_favorite);
		getCurActionBar().setTitle(R.string.favorite_list);
		getCurActionBar().setUpListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 初始化视图元素
		initViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 为视图填充内容
		initValues();
	}

	/**
	 * 
	 * @Description: 初始化视图
	 * @return void
	 */
	public void initViews() {
		lvFavoriteRemind = (ListView) findViewById(R.id.favoriteremind);
		favorite = (TextView) findViewById(R.id.favorite);

	}

	/**
	 * 
	 * @Description: 初始化参数
	 * @return void
	 */
	public void initValues() {
		getByState();
		lvFavoriteRemind.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView remindId = (TextView) view.findViewById(R.id.remindId);
				Intent intent = new Intent(FavoriteRemindActivity.this,
						RemindDetailActivity.class);
				// The id text must parse as an integer; "flagFavorite" is sent as the string
				// "true", not as a boolean.
				intent.putExtra("remindId", Integer.parseInt(remindId.getText()
						.toString()));
				intent.putExtra("flagFavorite", "true");
				startActivity(intent);
			}

		});

		// An empty list prints as "[]"; null means no favorites cursor has been returned yet.
		if (listdata == null || listdata.toString().equals("[]")) {
			favorite.setVisibility(ImageView.VISIBLE);
			lvFavoriteRemind.setVisibility(ListView.GONE);
		} else {
			favorite.setVisibility(ImageView.GONE);
			lvFavoriteRemind.setVisibility(ListView.VISIBLE);
			SimpleAdapter adapter = new SimpleAdapter(this, listdata,
					R.layout.remind_day_row, new String[] { "id", "title" },
					new int[] { R.id.remindId, R.id.remind_day_row_title_tv }) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// getView is overridden so each row's read state is looked up by that
					// position's integer id when the row is drawn, not stored in the map.
					View row = super.getView(position, convertView, parent);
					ImageView hasRead = (ImageView) row
							.findViewById(R.id.remind_day_row_img);
					int id = Integer.parseInt(listdata.get(position).get("id"));
					// The integer id goes into the row tag as well as the remindId text.
					row.setTag(id);
					boolean isReaded = ReadedRemindsHelper.isRemindReaded(getApplicationContext(),
							id);
					// The ImageView's selected state is true for read reminders and false
					// otherwise.
					hasRead.setSelected(isReaded);
					return row;
				}
			};
			// 添加并且显示
			lvFavoriteRemind.setAdapter(adapter);
		}
	}

	private void getByState() {
		// Type 0 selects reminder favorites; listdata is replaced only when a cursor comes back.
		Cursor cursor = FavoritesHelper.getFavoriteCursorByType(this, 0);
		if (cursor != null) {
			listdata = new ArrayList<Map<String, String>>();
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

	private Map<String, String> getFavoriteById(int id) {
		Map<String, String> map = new HashMap<String, String>();
		Cursor cursor = RemindHelper.getRemindById(this, id);
		if (cursor == null) {
			return null;
		}
		map.put("id",
				cursor.getString(cursor.getColumnIndex("id")));
		String title = cursor.getString(cursor
				.getColumnIndex("title"));
		// The stored title passes through AES.decrypt before display; a null title leaves the map
		// without a "title" key.
		if (title != null)
			map.put("title", AES.decrypt(title));
		cursor.close();
		return map;
	}

}
