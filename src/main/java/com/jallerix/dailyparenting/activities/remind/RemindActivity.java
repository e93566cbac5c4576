/*
 * Shows pregnancy or parenting reminders as an expandable list of weeks, newest week first, loaded
 * four weeks per page. runTask(1) builds one page of week groups and their rows into pageGroups
 * and pageChilds; each week lists its topic rows first, then its day reminders.
 * notifyTaskCompleted appends the page to groups and childs, and fillViews then binds or refreshes
 * the adapter. Going idle at the bottom of the list requests the next page while no load is
 * running. onScroll also redraws a pinned header row with the topmost visible week.
 */
package com.jallerix.dailyparenting.activities.remind;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseMainActivity;
import com.jallerix.dailyparenting.activities.favorite.FavoriteRemindActivity;
import com.jallerix.dailyparenting.activities.home.DailyParentingActivity;
import com.jallerix.dailyparenting.adapters.RemindsListAdapter;
import com.jallerix.dailyparenting.db.RemindHelper;
import com.jallerix.dailyparenting.db.TopicsHelper;
import com.jallerix.dailyparenting.util.AES;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.util.NetworkUtils;
import com.jallerix.dailyparenting.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemindActivity extends BaseMainActivity {

	/**
	 * Week rows for the adapter, each a map with the keys "weeekTitle", "startStopOfWeek" and
	 * optionally "flagCurrentWeek"; childs holds each week's row maps in the same order.
	 */
	private List<Map<String, String>> groups;

	private List<List<Map<String, String>>> childs;

	/**
	 * The weeks runTask has just read; notifyTaskCompleted adds them to groups and childs on the
	 * main thread, where the list reads them.
	 */
	private List<Map<String, String>> pageGroups;
	private List<List<Map<String, String>>> pageChilds;

	private RemindsListAdapter remindsAdapter;

	private ExpandableListView elForReminds;
	private LinearLayout llForELTopGroup;

	/**
	 * Group index currently drawn in the pinned header; -1 until onScroll first draws one.
	 */
	private int indicatorGroupId = -1;

	/**
	 * Highest week of the next page to load; it drops by 4 per page and stops at 0.
	 */
	private int startWeek;
	private int totalWeek;

	/**
	 * Days since birth for account type 2, otherwise days of pregnancy; birthWeek is the week
	 * holding that day.
	 */
	private int birthDays;
	private int birthWeek;
	/**
	 * Number of weeks generated across all pages so far, which is also the group index the next
	 * week will get.
	 */
	private int weekCount;
	private int firstSelectedPosition;

	protected int todayGroupPosition;
	protected int todayChildPosition;

	private boolean loading = false;
	private boolean isBottom = false;
	private boolean flagBackFromRemindDetail;

	/**
	 * True until the first fillViews, which then draws group 0 into the pinned header.
	 */
	private boolean isinit = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind);
		currentSelectedButtonId = REMIND_BUTTON_ID;

		initMenuButtons();

		// Account type 2 gets the "parenting reminders" title; any other type gets "pregnancy
		// reminders".
		if (DailyParentingApplication.getCurAccountType(getApplicationContext()) == 2) {
			this.getCurActionBar().setTitle("育儿提醒");
		} else {
			this.getCurActionBar().setTitle("孕期提醒");
		}
		this.getCurActionBar().setRightButton(getResources().getDrawable(R.drawable.actionbar_my_favorite), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RemindActivity.this, FavoriteRemindActivity.class);
				RemindActivity.this.startActivity(intent);
			}
		});
		this.getCurActionBar().setRightNevButton(getResources().getDrawable(R.drawable.actionbar_search), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(RemindActivity.this, SearchRemindActivity.class));
			}
		});

		elForReminds = (ExpandableListView) findViewById(R.id.remind_expandableListView);
		elForReminds.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				// Consuming every group click keeps weeks from collapsing, which fillViews relies
				// on by expanding all groups.
				return true;
			}

		});

		elForReminds.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				LogUtils.ii(TAG, "onChildClick " + groupPosition + " - " + childPosition);
				// The row tag holds the row id; a non-blank day label marks a day reminder, while
				// topic rows have no "days" value and so show a blank label.
				if (v.getTag() != null) {
					String days = ((TextView) v.findViewById(R.id.remind_day_row_day_tv)).getText()
							.toString();
					if (days == null || !days.trim().equals("")) {
						// Makes onResume refresh the list when the user comes back from the detail
						// screen.
						flagBackFromRemindDetail = true;
						Intent intent = new Intent(RemindActivity.this, RemindDetailActivity.class);
						intent.putExtra("remindId", Integer.parseInt(v.getTag().toString()));
						startActivity(intent);
					} else {// topic entries have no day label
						if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
							Intent intent = new Intent(RemindActivity.this, ReportsDetailActivity.class);
							intent.putExtra("remindId", Integer.parseInt(v.getTag().toString()));
							startActivity(intent);
						} else {
							ToastUtils.show(getApplicationContext(), "无网络连接！");
						}
					}
				}
				return false;
			}

		});

		elForReminds.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Loads the next page only once scrolling settles at the bottom and no earlier
				// load is still running.
				if (loading == false && isBottom == true) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						startTask(1);
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// The last item is visible, e.g. first 10 + 5 visible = total 15.
				if (firstVisibleItem + visibleItemCount == totalItemCount)
					isBottom = true;
				else
					isBottom = false;
				ExpandableListView el = (ExpandableListView) view;
				// The item under the top-left pixel is mapped to its packed position and then to
				// its week group.
				int npos = el.pointToPosition(0, 0);
				if (npos == AdapterView.INVALID_POSITION) {
					return;
				}
				long pos = el.getExpandableListPosition(npos);
				int groupPos = ExpandableListView.getPackedPositionGroup(pos);
				if (groupPos != indicatorGroupId) {
					LogUtils.ii(TAG, groupPos + ".." + indicatorGroupId);
					// Re-binds the inflated header row as a convertView, so the header shows that
					// week; this runs only when the top group changes.
					remindsAdapter.getGroupView(groupPos, el.isGroupExpanded(groupPos), llForELTopGroup.getChildAt(0), null);
					indicatorGroupId = groupPos;
					llForELTopGroup.setVisibility(View.VISIBLE);
				}
			}
		});

		llForELTopGroup = (LinearLayout) findViewById(R.id.llForELTopGroup);
		llForELTopGroup.setOnClickListener(null);
		// The inflated week row becomes child 0 of the header layout, which getGroupView re-binds.
		this.getLayoutInflater().inflate(R.layout.remind_week_row, llForELTopGroup, true);
		if (DailyParentingApplication.getCurAccountType(this.getApplicationContext()) == 2) {
			birthDays = DailyParentingApplication.getBirthDays();
			// The week count is computed for 15 days past birthDays, then capped at 157 weeks for
			// parenting or 40 for pregnancy.
			totalWeek = DailyParentingApplication.getWeekByDays(birthDays + 15);
			if (totalWeek > 157) {
				totalWeek = 157;
			}
		} else {
			birthDays = DailyParentingApplication.getPregnantDays();
			totalWeek = DailyParentingApplication.getWeekByDays(birthDays + 15);
			if (totalWeek > 40) {
				totalWeek = 40;
			}
		}
		// The first page counts down from the last week shown.
		startWeek = totalWeek;
		birthWeek = DailyParentingApplication.getWeekByDays(birthDays);
		startTask(1, R.string.loading);
	}

	@Override
	protected void onResume() {
		currentSelectedButtonId = REMIND_BUTTON_ID;
		// Returning from a detail screen refreshes the adapter; otherwise the list jumps back to
		// the current week when it is not the first group.
		if (flagBackFromRemindDetail) {
			flagBackFromRemindDetail = false;
			fillViews();
		} else if (firstSelectedPosition > 0) {
			try {
				elForReminds.setSelectedGroup(firstSelectedPosition);
			} catch (Exception e) {
				LogUtils.e(TAG, "onStart Exception", e);
			}
		}
		super.onResume();
	}

	@Override
	protected int runTask(int what) {
		// Cleared in notifyTaskCompleted, which keeps onScrollStateChanged from starting
		// overlapping loads.
		loading = true;
		if (what == 1) {
			// The accumulated lists are created once; every later page is appended to them.
			if (groups == null) {
				groups = new ArrayList<Map<String, String>>();
				childs = new ArrayList<List<Map<String, String>>>();
			}
			pageGroups = new ArrayList<Map<String, String>>();
			pageChilds = new ArrayList<List<Map<String, String>>>();
			// A page covers up to four weeks: startWeek 10 gives weeks 10, 9, 8 and 7 (low is 6);
			// startWeek 3 gives weeks 3, 2 and 1.
			int low = 0;
			if (startWeek > 4) {
				low = startWeek - 4;
			}

			for (int i = startWeek; i > low; i--) {
				Map<String, String> groupMap = new HashMap<String, String>();
				groupMap.put("weeekTitle", "第" + i + "周");
				groupMap.put("startStopOfWeek", DailyParentingApplication.getStartStopOfWeek(this, i));
				if (i == birthWeek) {
					groupMap.put("flagCurrentWeek", "true");
					// weekCount counts the weeks added so far, so this is the group index of the
					// current week.
					firstSelectedPosition = weekCount;
				}
				weekCount++;
				pageGroups.add(groupMap);
				// Week i spans days (i-1)*7+1 to i*7; for i = 3 that is days 15 to 21.
				Cursor cursor = RemindHelper.getReminds(this, (i - 1) * 7 + 1, (i - 1) * 7 + 7,
						DailyParentingApplication.getCurAccountType(this));
				if (cursor != null) {
					List<Map<String, String>> childsList = new ArrayList<Map<String, String>>();
					Cursor topicCursor = TopicsHelper.getTopicCursors(this, i, DailyParentingApplication.getCurAccountType(this));
					if (topicCursor != null) {
						// Counts the rows already placed in this week, topic rows included, so it
						// gives the child index of the next row.
						int countForToday = 0;
						topicCursor.moveToFirst();
						while (!topicCursor.isAfterLast()) {
							Map<String, String> childMap = new HashMap<String, String>();
							String title = topicCursor.getString(topicCursor.getColumnIndex("title"));
							if (title != null) {
								childMap.put("title", title);
							}
							childMap.put("isReports", "true");
							childMap.put("id", topicCursor.getString(topicCursor.getColumnIndex("id")));
							childsList.add(childMap);
							countForToday++;
							topicCursor.moveToNext();
						}
						topicCursor.close();
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							Map<String, String> childMap = new HashMap<String, String>();
							String title = cursor.getString(cursor.getColumnIndex("title"));
							if (title != null) {
								// Stored titles are AES-encrypted; after decryption, every U+0004
								// character is removed.
								childMap.put("title", AES.decrypt(title).replaceAll("\04", ""));
							}

							int day = cursor.getInt(cursor.getColumnIndex("days"));
							// The label reads like "第17天" for day 17; a non-blank label is what
							// sends clicks to RemindDetailActivity.
							childMap.put("days", "第" + day + "天");
							if (day == birthDays) {
								// weekCount was already incremented for this week, so weekCount - 1
								// is its group index; the child index counts the topic rows placed
								// ahead of it.
								todayGroupPosition = weekCount - 1;
								todayChildPosition = countForToday;
								childMap.put("flagCurrentDay", "true");
							}
							childMap.put("id", cursor.getString(cursor.getColumnIndex("id")));
							childsList.add(childMap);
							countForToday++;
							cursor.moveToNext();
						}
						pageChilds.add(childsList);
					}
					cursor.close();
				}
			}
			// For example 10 becomes 6, and 3 becomes 0.
			startWeek = startWeek > 4 ? startWeek - 4 : 0;
			return 1;
		} else {
			return super.runTask(what);
		}
	}

	@Override
	protected void notifyTaskCompleted(int what) {
		super.notifyTaskCompleted(what);
		loading = false;
		if (what == 1) {
			groups.addAll(pageGroups);
			childs.addAll(pageChilds);
			fillViews();
		}
	}

	private void fillViews() {
		// On first fill, the adapter is created, every group is expanded and the list scrolls to
		// the current week; later fills refresh the data and expand all groups again so that newly
		// appended weeks open too.
		if (remindsAdapter == null) {
			remindsAdapter = new RemindsListAdapter(this, groups, R.layout.remind_week_row,
					new String[] { "weeekTitle" }, new int[] { R.id.remind_tv_week }, childs,
					R.layout.remind_day_row, new String[] { "title", "days" }, new int[] {
							R.id.remind_day_row_title_tv, R.id.remind_day_row_day_tv });
			elForReminds.setAdapter(remindsAdapter);
			int groupCount = remindsAdapter.getGroupCount();
			for (int j = 0; j < groupCount; j++) {
				elForReminds.expandGroup(j);
			}
			elForReminds.setSelectedGroup(firstSelectedPosition);
		} else {
			remindsAdapter.notifyDataSetChanged();
			int groupCount = remindsAdapter.getGroupCount();
			for (int j = 0; j < groupCount; j++) {
				elForReminds.expandGroup(j);
			}
		}
		if (isinit) {
			isinit = false;
			// getPackedPositionGroup(0) is group 0, so the header starts out showing the first
			// week.
			remindsAdapter.getGroupView(0, elForReminds.isGroupExpanded(ExpandableListView.getPackedPositionGroup(0)), llForELTopGroup.getChildAt(0), null);
		}
	}

	@Override
	public void onBackPressed() {
		// Back returns to the home activity, brought to the front with the activities above it
		// cleared, and uses the hold animation instead of finishing this screen.
		Intent intent = new Intent(this, DailyParentingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.hold, R.anim.hold);
	}
}
