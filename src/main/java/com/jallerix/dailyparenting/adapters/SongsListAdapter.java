/*
 * Fills song rows from three in-memory entries titled t1, t2 and t3, matched to rows by cursor
 * position. Each row also lets the user toggle a favourite mark. That favourite state is held only
 * in the marker view's selected flag, and a toast reports each change.
 */
package com.jallerix.dailyparenting.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.util.AsyncImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Row adapter for songs. The cursor's columns are not read; each row shows the entry at its
 * position in the fixed list built in the constructor.
 */
public class SongsListAdapter extends SimpleCursorAdapter {
	/**
	 * Each entry's id equals its index in the list, so a cursor position maps straight to it.
	 */
	ArrayList<HashMap<String, Object>> entries = new ArrayList<HashMap<String, Object>>();
	private static final String TAG = SongsListAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	private AsyncImageLoader asyncImageLoader;
	private boolean networkAvailable;
	
	/***
	 * 构造方法
	 */
	public SongsListAdapter(Context context , int layout, Cursor c, LayoutInflater inflater){
		// Empty from/to arrays give the superclass no columns to bind; bindView sets every field
		// itself.
		super(context,layout, c, new String[] {}, new int[] {});
		this.inflater = inflater;
		HashMap<String, Object> _item = new HashMap<String, Object>();
		_item.put("ivForSong", R.drawable.songview_ic_picture_default);
		_item.put("cover", R.drawable.songview_ic_picture_default);
		_item.put("title", "t1");
		_item.put("id", 0);
		entries.add(_item);
		
		 _item = new HashMap<String, Object>();
		_item.put("ivForSong", R.drawable.songview_ic_picture_default);
		_item.put("cover", R.drawable.songview_ic_picture_default);
		_item.put("title", "t2");
		_item.put("id", 1);
		entries.add(_item);
		
		_item = new HashMap<String, Object>();
		_item.put("ivForSong", R.drawable.songview_ic_picture_default);
		_item.put("cover", R.drawable.songview_ic_picture_default);
		_item.put("title", "t3");
		_item.put("id", 2);
		entries.add(_item);
	}

	
	@Override
	public void bindView(View view, final Context context, final Cursor cursor) {
		if (view == null) {
			view = inflater.inflate(R.layout.songs_lv_row, null);
		}
		// The cursor only supplies a position: rows 0 to 2 get an entry, and rows at position 3 or
		// beyond are left as the view already was.
		int i = cursor.getPosition();
		if (i < entries.size()) {
			view.setTag(i);
			((TextView) view.findViewById(R.id.songs_title)).setText((String)entries.get(i).get("title"));
			((ImageView) view.findViewById(R.id.ivForSong)).setImageResource(R.drawable.songview_ic_picture_default);
			
			ImageView songFv = (ImageView) view.findViewById(R.id.song_fv);
			songFv.setTag(i);
			// A tap flips the view's selected state and shows the toast matching the new state.
			songFv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getTag() != null) {
						if (v.isSelected()) {
							v.setSelected(false);
							Toast.makeText(context,"已取消收藏!",Toast.LENGTH_SHORT).show();
						} else {
							v.setSelected(true);
							Toast.makeText(context,"收藏成功!",Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Delegates to SimpleCursorAdapter, which inflates the layout given to the constructor.
		return super.newView(context, cursor, parent);
	}

}
