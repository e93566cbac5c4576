/*
 * Extends the stock map-based expandable list binding for reminders. After the superclass fills
 * the mapped fields, each child row gets its numeric id as a tag and a read marker taken from
 * ReadedRemindsHelper. A child also gets a topic icon when its map has an isReports entry, and a
 * today badge when it has flagCurrentDay. Group rows enlarge two parts of their week-range text.
 */
package com.jallerix.dailyparenting.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.db.ReadedRemindsHelper;

import java.util.List;
import java.util.Map;

public class RemindsListAdapter extends SimpleExpandableListAdapter {
	/**
	 * Context kept for the ReadedRemindsHelper lookups in getChildView.
	 */
	private Context mContext;
	public RemindsListAdapter(Context context,
			List<? extends Map<String, ?>> groupData, int groupLayout,
			String[] groupFrom, int[] groupTo,
			List<? extends List<? extends Map<String, ?>>> childData,
			int childLayout, String[] childFrom, int[] childTo) {
		super(context, groupData, groupLayout, groupFrom, groupTo, childData,
				childLayout, childFrom, childTo);
		mContext = context;
	}
	
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The superclass inflates or reuses the row and binds the childFrom keys to the childTo
		// views; the code below only adds state on top.
		View childView=	super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		 @SuppressWarnings("unchecked")
		Map<String,String> childData = (Map<String, String>) getChild(groupPosition, childPosition);
		 if(childData!=null){
			 ImageView hasReadImageView = (ImageView) childView.findViewById(R.id.remind_day_row_img);
			 ImageView zhuantiImageView = (ImageView) childView.findViewById(R.id.remind_day_row_zhuanti_tv);
			 TextView dayTextView = (TextView) childView.findViewById(R.id.remind_day_row_day_tv);
			 // Every child map must hold a numeric id string, otherwise parseInt throws and the
			 // row cannot be built.
			 int id = Integer.parseInt(childData.get("id"));
			 childView.setTag(id);
			 boolean flagReaded = ReadedRemindsHelper.isRemindReaded(mContext,id);
			 hasReadImageView.setSelected(flagReaded);
			 // Only the presence of the keys matters, not their values. Both branches reset the
			 // other image, so a recycled row does not keep a stale icon.
			 if(childData.get("isReports")!=null){
				 zhuantiImageView.setImageResource(R.drawable.ic_zhuanti);
				 hasReadImageView.setImageDrawable(null);
			 }else{
				 zhuantiImageView.setImageDrawable(null);
				 hasReadImageView.setImageResource(R.drawable.ic_read);
			 }
			 
			 if(childData.get("flagCurrentDay")!=null){
				 dayTextView.setBackgroundResource(R.drawable.ic_today);
				 // Transparent text keeps the day number in place but hidden, so only the today
				 // drawable shows.
				 dayTextView.setTextColor(Color.TRANSPARENT);
			 }else{
				 dayTextView.setBackgroundDrawable(null);
				 dayTextView.setTextColor(Color.parseColor("#ffc9c9c9"));
				
			 }
			 @SuppressWarnings("unchecked")
			Map<String, String> groupData = (Map<String, String>) getGroup(groupPosition);
			 if(groupData!=null){
				 groupData.get("flagCurrentWeek");
			 }
		 }
		return childView;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View groupView = super.getGroupView(groupPosition, isExpanded, convertView, parent);
		final Map<String, String> _data = (Map<String, String>)getGroup(groupPosition);
		final TextView startstopOfWeek = (TextView) groupView.findViewById(R.id.remind_tv_startstop_of_week);
		if(_data!=null) {
			SpannableString spannableString = new SpannableString(_data.get("startStopOfWeek"));
			// startStopOfWeek must be at least 8 characters long or setSpan throws; characters 0–1
			// and 6–7 are set to 24dp.
			spannableString.setSpan(new AbsoluteSizeSpan(24, true), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new AbsoluteSizeSpan(24, true), 6, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			 startstopOfWeek.setText(spannableString);
		}
		return groupView;

	}
	
}
