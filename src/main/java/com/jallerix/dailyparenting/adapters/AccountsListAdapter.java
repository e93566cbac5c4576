/*
 * Binds a cursor of accounts to list rows, each showing the username, a checkbox icon and a delete
 * button, and tags the row and its delete button with the row id. The row whose id equals the
 * current account id from DailyParentingApplication gets the chosen checkbox and a hidden delete
 * button, so the current account offers no delete button; every other row shows it. Clicks on
 * delete go to the listener passed in, which can read the account id from the button's tag.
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

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;

public class AccountsListAdapter extends SimpleCursorAdapter {
	
	private LayoutInflater inflater;
	private View.OnClickListener listener;
	
	public AccountsListAdapter(Context context ,int layout, Cursor c, LayoutInflater inflater, View.OnClickListener l) {
		// Empty column mappings mean the base class copies no columns, leaving all binding to
		// bindView below.
		super(context, layout, c, new String[]{}, new int[]{});
		this.inflater = inflater;
		this.listener = l;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		if (view == null) {
			view = inflater.inflate(R.layout.account_lv_row, null);
		}
		int _id = cursor.getInt(cursor.getColumnIndex("id"));
		view.setTag(_id);
		
		ImageView _ivForAccount = (ImageView) view.findViewById(R.id.ivForAccount);
		
		ImageView _ivForDeleteAccount = (ImageView) view.findViewById(R.id.ivForDeleteAccount);
		_ivForDeleteAccount.setTag(_id);
		_ivForDeleteAccount.setOnClickListener(listener);
		
		String _username = cursor.getString(cursor.getColumnIndex("username"));
		
		
		
		// The current account id is read again for every row, so after it changes, the next bind
		// shows the new choice.
		if (_id == DailyParentingApplication.getCurAccountId(context)) {
			_ivForAccount.setImageResource(R.drawable.moreview_btn_checkbox_account_choosed);
			_ivForDeleteAccount.setVisibility(View.GONE);
		} else {
			_ivForAccount.setImageResource(R.drawable.moreview_btn_checkbox_account_unchoosed);
			_ivForDeleteAccount.setVisibility(View.VISIBLE);
		}
		
		TextView _tvForAccount = (TextView) view.findViewById(R.id.tvForAccount);
		_tvForAccount.setText(_username);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return super.newView(context, cursor, parent);
	}

}
