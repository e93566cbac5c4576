/*
 * Adapts a list of reminder maps for the home screen, letting SimpleAdapter bind the mapped
 * columns and then marking each row's icon selected when the reminder has been read. Each row is
 * tagged with its whole data map.
 */
package com.jallerix.dailyparenting.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.db.ReadedRemindsHelper;

import java.util.List;
import java.util.Map;

/**
 * 首页提示列表适配器
 *
 */
public class HomeRemindsListAdapter extends SimpleAdapter {

	private Context mContext;
	
	public HomeRemindsListAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View _view = super.getView(position, convertView, parent);
		@SuppressWarnings("unchecked")
		Map<String, String> _data = (Map<String, String>) getItem(position);
		if (_data != null) {
			_view.setTag(_data);
			
			ImageView imageView = (ImageView) _view.findViewById(R.id.home_lv_row_img);
			
			// Entries with a flagFromServer value are never looked up and always show unread; the
			// others need a numeric id, for example id 12 is checked in ReadedRemindsHelper.
			if (_data.get("flagFromServer") == null) {
				int _id = Integer.parseInt(_data.get("id"));
				boolean _flagReaded = ReadedRemindsHelper.isRemindReaded(mContext, _id);
				imageView.setSelected(_flagReaded);
			} else {
				imageView.setSelected(false);
			}
		}
		return _view;
	}
}
