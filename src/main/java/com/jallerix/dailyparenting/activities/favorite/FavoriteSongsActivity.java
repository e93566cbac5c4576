/*
 * Lists the user's favorite songs and plays one through MusicService when its row is tapped.
 * onCreate wires the views and starts background task 1. runTask then runs initFavoriteSongs,
 * which reads the favorite ids of type 3 and resolves each one with getFavoriteById into the
 * shared listdata field. notifyTaskCompleted then shows either the empty-state text or the bound
 * list. Row taps read listdata by position, so they rely on the task having filled it.
 */
package com.jallerix.dailyparenting.activities.favorite;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.adapters.FavoriteSongsListAdapter;
import com.jallerix.dailyparenting.db.FavoritesHelper;
import com.jallerix.dailyparenting.db.RecommendHelper;
import com.jallerix.dailyparenting.service.MusicService;
import com.jallerix.dailyparenting.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteSongsActivity extends BaseActivity {
	private TextView favorite;
	private ListView lvFavoriteRemind;
	private List<Map<String, String>> listdata;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_favorite);

		getCurActionBar().setTitle(R.string.favorite_list);
		getCurActionBar().setUpListener(new View.OnClickListener(){
			public void onClick(View v) {
				FavoriteSongsActivity.this.onBackPressed();
			}
		});
		
		lvFavoriteRemind = (ListView) findViewById(R.id.favoriteremind);
		
		favorite = (TextView) this.findViewById(R.id.favorite);
		
		lvFavoriteRemind.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows whose view carries no tag are ignored, so nothing is sent to the service
				// for them.
				if (view.getTag() == null) {
					return;
				}
				// Plays the song as the songs screen's own row tap does.
				Intent _intent = new Intent(FavoriteSongsActivity.this, MusicService.class);
				_intent.putExtra("STATE", MusicService.MUSIC_STATE_NEXT);
				_intent.putExtra("PATH", listdata.get(position).get("songsRoute"));
				// The display name is the fixed prefix followed by the row's title.
				_intent.putExtra("NAME", "儿歌：" + listdata.get(position).get("title"));
				startService(_intent);
			}
		});
		
		startTask(1, R.string.loading);
	}
	
	@Override
	protected int runTask(int taskId) {
		if (taskId == 1) {
			// Reports 1 when the favorites cursor was obtained and 0 when it was null.
			return initFavoriteSongs() ? 1 : 0;
		}
		
		return super.runTask(taskId);
	}
	
	@Override
	protected void notifyTaskCompleted(int taskId) {
		if (taskId == 1) {
			// An empty ArrayList prints as "[]", so both a null list and a list with zero rows
			// show the empty-state text.
			if (listdata == null || listdata.toString().equals("[]")) {		
				favorite.setVisibility(View.VISIBLE);
				lvFavoriteRemind.setVisibility(View.GONE);
			} else {
				favorite.setVisibility(View.GONE);
				lvFavoriteRemind.setVisibility(View.VISIBLE);
				FavoriteSongsListAdapter _adapter = new FavoriteSongsListAdapter(this, listdata,
						R.layout.songs_lv_row, new String[] { "title" },
						new int[] { R.id.songs_title });
				lvFavoriteRemind.setAdapter(_adapter);
			}
		}
		
		super.notifyTaskCompleted(taskId);
	}
	
	private boolean initFavoriteSongs() {
		
		Cursor _cursor = FavoritesHelper.getFavoriteCursorByType(this, 3);
		
		if (_cursor != null) {
			listdata = new ArrayList<Map<String, String>>();
			
			// For an empty cursor, moveToFirst leaves it after the last row, so the loop is
			// skipped and listdata stays empty.
			for (_cursor.moveToFirst(); !_cursor.isAfterLast(); _cursor.moveToNext()) {
				String _id = _cursor.getString(_cursor.getColumnIndex("id"));
				// The id column is parsed as an int, and the rows keep the cursor's order.
				listdata.add(getFavoriteById(Integer.parseInt(_id)));
			}
			
			_cursor.close();
			return true;
		}
		
		return false;
	}
	
	private Map<String, String> getFavoriteById(int id) {
		Map<String, String> _map = new HashMap<String, String>();
		
		Cursor _cursor = RecommendHelper.getRecommendsById(this, id);
		
		// When the lookup gives no cursor, the method returns null instead of an empty map.
		if (_cursor == null) {
			_map = null;
		} else {
			_map.put("id", _cursor.getString(_cursor.getColumnIndex("id")));
			_map.put("cover", _cursor.getString(_cursor.getColumnIndex("cover")));
			_map.put("title", _cursor.getString(_cursor.getColumnIndex("title")));
			_map.put("songsRoute", _cursor.getString(_cursor.getColumnIndex("songsRoute")));
			// The content passes through Util.replaceHtmlTag2Null, is converted to plain text by
			// Html.fromHtml, and is then trimmed.
			_map.put("content", Html.fromHtml(Util.replaceHtmlTag2Null(_cursor.getString(_cursor.getColumnIndex("content")))).toString().trim());
			_cursor.close();
		}

		return _map;
	}
}
