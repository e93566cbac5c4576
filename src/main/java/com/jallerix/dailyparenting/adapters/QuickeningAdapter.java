/*
 * Fills each row of a quickening records list from a cursor, copying the record_date, start_time,
 * continue_time and quickening_number columns as strings into four text views. It uses the
 * support-library SimpleCursorAdapter with empty column mappings, so the base bindView fills
 * nothing and newView inflates the layout given to the constructor.
 */
package com.jallerix.dailyparenting.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;

public class QuickeningAdapter extends SimpleCursorAdapter {
	
	private LayoutInflater inflater;
	
	public QuickeningAdapter(Context context, int layout, Cursor c,
			LayoutInflater inflater) {
		super(context, layout, c, new String[]{}, new int[]{});
		this.inflater = inflater;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		if (view == null) {
			view = inflater.inflate(R.layout.quickening_item, null);
		}
		TextView recordDate = (TextView) view.findViewById(R.id.record_date_time);
		// getColumnIndex returns -1 for a missing column, so the cursor must contain all four
		// columns for these reads to work.
		recordDate.setText(cursor.getString(cursor.getColumnIndex("record_date")));
		
		TextView startTime = (TextView) view.findViewById(R.id.start_time);
		startTime.setText(cursor.getString(cursor.getColumnIndex("start_time")));
		
		TextView continueTime = (TextView) view.findViewById(R.id.continue_time);
		continueTime.setText(cursor.getString(cursor.getColumnIndex("continue_time")));
		
		TextView quickeningNumber = (TextView) view.findViewById(R.id.quickening_number);
		quickeningNumber.setText(cursor.getString(cursor.getColumnIndex("quickening_number")));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return super.newView(context, cursor, parent);
	}
}
