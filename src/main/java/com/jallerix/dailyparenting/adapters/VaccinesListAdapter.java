/*
 * Adds vaccine state to a map-based expandable list. Child rows with an id get that id as a tag, a
 * background, and an icon showing whether HasVaccinationsHelper records the vaccine as received;
 * the pending icon is chosen by the current account type. The group flagged flagFirstGroup shows
 * the current account's birthday split into year, month and day, and the other groups have those
 * fields cleared.
 */
package com.jallerix.dailyparenting.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.db.HasVaccinationsHelper;
import com.jallerix.dailyparenting.util.LogUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class VaccinesListAdapter extends SimpleExpandableListAdapter {
	/**
	 * Log tag passed to LogUtils when the birthday cannot be parsed.
	 */
	private static final String TAG=VaccinesListAdapter.class.getSimpleName();
	private Context mContext;
	public VaccinesListAdapter(Context context,
			List<? extends Map<String, ?>> groupData, int groupLayout,
			String[] groupFrom, int[] groupTo,
			List<? extends List<? extends Map<String, ?>>> childData,
			int childLayout, String[] childFrom, int[] childTo) {
		super(context, groupData, groupLayout, groupFrom, groupTo, childData,
				childLayout, childFrom, childTo);
		mContext=context;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The superclass inflates or reuses the row and binds the mapped child fields before the
		// vaccine state is added.
		View _view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		Map<String,String> _childData = (Map<String, String>) getChild(groupPosition, childPosition);
		if (_childData!=null) {
			 // Children without an id keep only what the superclass bound.
			 if(_childData.get("id")!=null){
				 int _id = Integer.parseInt(_childData.get("id"));
				 _view.setTag(_id);
				 
				 ImageView _imageview = (ImageView) _view.findViewById(R.id.is_vaccine);
				 _view.setBackgroundResource(R.drawable.bg_item);
				 
				 // A received vaccine gets the same icon for every account; otherwise account type
				 // 2 gets the vaccine icon and other accounts the pregnancy icon.
				 if(HasVaccinationsHelper.isAcceptVaccined(mContext, _id)){
					 _imageview.setImageResource(R.drawable.ic_read_yes);
				 }else{
					if (DailyParentingApplication.getCurAccountType(mContext) == 2) {
							_imageview.setImageResource(R.drawable.ic_vaccine);
					} else {
						_imageview.setImageResource(R.drawable.ic_pregnacy);
					}
				 }
			 }
		}
		
		return _view;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View _view = super.getGroupView(groupPosition, isExpanded, convertView,
				parent);
		RelativeLayout relativeLayout = (RelativeLayout) _view.findViewById(R.id.vaccine_relativelayout);
		TextView _year = (TextView) _view.findViewById(R.id.vaccine_year);
		TextView _month = (TextView) _view.findViewById(R.id.vaccine_month);
		TextView _time = (TextView) _view.findViewById(R.id.vaccine_time);
		Map<String, String> _groupData = (Map<String, String>) getGroup(groupPosition);
		if (_groupData != null && _groupData.get("flagFirstGroup") != null) {
			try {
				// Parsing and then formatting normalises the birthday: "2013-07-09" becomes
				// "2013-7-9", which is split on '-' into "2013", "7月" and "9".
				DateFormat _df = new SimpleDateFormat("yyyy-M-d");
				StringTokenizer _stringTokenizer = new StringTokenizer(_df.format(_df.parse(DailyParentingApplication.getCurAccount(mContext).getBirthday())), "--");
				_year.setText(_stringTokenizer.nextToken());
				_month.setText(_stringTokenizer.nextToken() + "月");
				_time.setText(_stringTokenizer.nextToken());
			} catch (ParseException e) {
				// Only ParseException is caught; in that case the three fields keep their earlier
				// text.
				LogUtils.e(TAG, "getGroupView ParseException", e);
			}
			relativeLayout.setVisibility(View.GONE);
		} else {
			relativeLayout.setVisibility(View.GONE);
			// Clearing the three fields stops a recycled first-group view from showing the
			// birthday on another group.
			_year.setText("");
			_month.setText("");
			_time.setText("");
		}
		return _view;
	}

}
