/*
 * Binds a cursor of experts to list rows showing a picture, the name and the position column. The
 * picture is looked up by name as the drawable "expert" plus the row id, so a row with id 7 uses
 * drawable expert7.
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

import com.jallerix.dailyparenting.R;

public class ExpertsListAdapter extends SimpleCursorAdapter {
	
	private Context mContext;
	private LayoutInflater inflater;
	
	public ExpertsListAdapter(Context context ,int layout, Cursor c, LayoutInflater inflater) {
		super(context, layout, c, new String[]{}, new int[]{});
		this.inflater = inflater;
		this.mContext = context;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		if (view == null) {
			view = inflater.inflate(R.layout.expert_lv_row, null);
		}
		int _id = cursor.getInt(cursor.getColumnIndex("id"));
		view.setTag(_id);
		
		// getIdentifier returns 0 when no such drawable exists, which the check below turns into
		// an empty image instead of an invalid resource id.
		int _resource = mContext.getResources().getIdentifier("drawable/expert" + _id, null, mContext.getPackageName());
		
		ImageView _ivExpert = (ImageView) view.findViewById(R.id.ivExpert);
		if (_resource > 0) {
			_ivExpert.setImageResource(_resource);
		} else {
			// Clearing the bitmap keeps a reused row from showing another expert's picture.
			_ivExpert.setImageBitmap(null);
		}
		
		TextView _tvExpertName = (TextView) view.findViewById(R.id.tvExpertName);
		_tvExpertName.setText(cursor.getString(cursor.getColumnIndex("name")));
		
		TextView _tvExpertDesc = (TextView) view.findViewById(R.id.tvExpertDesc);
		_tvExpertDesc.setText(cursor.getString(cursor.getColumnIndex("position")));
		
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return super.newView(context, cursor, parent);
	}
}
