/*
 * Lists the entries for the current account in an expandable list that stays fully expanded and
 * whose groups cannot be collapsed by tapping. Loading runs as background tasks through the base
 * activity. Task 1 builds the groups and childs lists from the local database, and when a network
 * is available its completion starts task 2, which calls DailyParentingApplication.getVaccines
 * before the list is redrawn. Tapping a child row opens VaccineDetailActivity with the id taken
 * from the row view's tag, and returning to the screen redraws the list through onStart.
 */
package com.jallerix.dailyparenting.activities.record;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.adapters.VaccinesListAdapter;
import com.jallerix.dailyparenting.db.VaccineHelper;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.util.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VaccineActivity extends BaseActivity {
	
	private ExpandableListView elForVaccines;
	private List<Map<String, String>> groups;
	private List<List<Map<String, String>>> childs;
	private VaccinesListAdapter vaccinesAdapter;
	/**
	 * Selects which entries VaccineHelper returns: 1 for the baby account, 2 otherwise.
	 */
	private int vaccineType;
	private boolean flagCreated;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vaccine);
		
		getCurActionBar().setUpListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		// account type 2 is the baby account
		if (DailyParentingApplication.getCurAccountType(getApplicationContext()) == 2) {
			
			vaccineType = 1;
			getCurActionBar().setTitle(R.string.vaccine_title);
		}else{
			
			vaccineType = 2;
			getCurActionBar().setTitle(R.string.vaccine_title_2);
		}
        elForVaccines = (ExpandableListView) findViewById(R.id.elForVaccines);
        elForVaccines.setDivider(null);
        elForVaccines.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// Rows without a tag do nothing; the tag text is parsed as the vaccine id, so a
				// non-numeric tag would throw NumberFormatException.
				if (v.getTag() != null) {
					
					Intent _intent = new Intent(VaccineActivity.this, VaccineDetailActivity.class);
					_intent.putExtra("vaccineId", Integer.parseInt(v.getTag().toString()));
					startActivity(_intent);
				}
				return false;
			}
		});
        elForVaccines.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes group clicks, so tapping a group header never collapses
				// it.
				return true;
			}
		});
        elForVaccines.setGroupIndicator(null);
        
        startTask(1);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The first onStart is skipped because onCreate has already queued task 1, which sets the
		// adapter; later starts, such as returning from the detail screen, refresh the list from
		// the current lists.
		if (!flagCreated) {
			flagCreated = true;
		} else {
			setAdapter();
		}
	}

	@Override
	protected int runTask(int taskId) {
		// Result codes: 1 for the local load and as default, 2 when the server refresh succeeded,
		// 3 when it failed with an IOException.
		int returnValue = 1;
		// task 1 loads the vaccines from the local database
		if (1 == taskId) {
			// New lists are assigned rather than cleared, and groups and childs stay
			// index-aligned, so group i owns childs entry i.
			groups = new ArrayList<Map<String, String>>();
			childs = new ArrayList<List<Map<String, String>>>();
			
			Cursor _cursor = VaccineHelper.getVaccines(this, vaccineType);
			if (null != _cursor) {
				List<Map<String, String>> _childsList = new ArrayList<Map<String, String>>();
				// -1 means no group is open yet, so the first row always starts the first group
				// with a fixed title and the flagFirstGroup marker.
				int _month = -1;
				if (DailyParentingApplication.getCurAccountType(getApplicationContext()) == 2) {

					_cursor.moveToFirst();
					while (!_cursor.isAfterLast()) {
						
						// group vaccines by month of age
						int _rowMonth = _cursor.getInt(_cursor.getColumnIndex("days")) / 30;
						// Rows are grouped by consecutive month values: for example, days 0 and 15
						// both give month 0 and share a group, while day 60 gives month 2 and
						// starts a new group titled with that month. Rows must arrive ordered by
						// days for each month to form a single group.
						if (_month != _rowMonth) {
							Map<String, String> _groupData = new HashMap<String, String>();
							if (_month == -1) {
								_groupData.put("title", "出生时");
								_groupData.put("flagFirstGroup", "true");
							} else {
								_groupData.put("title", _rowMonth + "月龄");
							}
							groups.add(_groupData);
							_childsList = new ArrayList<Map<String, String>>();
							childs.add(_childsList);
							
							_month = _rowMonth;
						}
						
						Map<String, String> _childMap = new HashMap<String, String>();
						_childMap.put("id", _cursor.getString(_cursor.getColumnIndex("id")));
						_childMap.put("name", _cursor.getString(_cursor.getColumnIndex("name")));
						_childMap.put("desc", _cursor.getString(_cursor.getColumnIndex("desc")));
						_childsList.add(_childMap);
						
						_cursor.moveToNext();
					}
				} else{

					_cursor.moveToFirst();
					while (!_cursor.isAfterLast()) {
					    // In pregnancy mode every row becomes its own group holding one child,
					    // titled with the days column shown as a week number.
					    Map<String, String> _groupData = new HashMap<String, String>();
						_groupData.put("title", "怀孕" + _cursor.getInt(_cursor.getColumnIndex("days")) + "周");
						groups.add(_groupData);
						
						_childsList = new ArrayList<Map<String, String>>();
						childs.add(_childsList);
						
						Map<String, String> _childMap = new HashMap<String, String>();
						_childMap.put("id", _cursor.getString(_cursor.getColumnIndex("id")));
						_childMap.put("name", _cursor.getString(_cursor.getColumnIndex("name")));
						_childMap.put("desc", _cursor.getString(_cursor.getColumnIndex("desc")));
						_childsList.add(_childMap);
						
						_cursor.moveToNext();
                    }
				}
				_cursor.close();
			}
		// task 2 refreshes the vaccines from the server
		} else if (2 == taskId) {
			try {
				// Only IOException is caught here, so any other exception from the refresh
				// propagates out of runTask.
				DailyParentingApplication.getVaccines(this);
				returnValue = 2;
			} catch (IOException e) {
				LogUtils.e(TAG, "runTask Exception 2", e);
				returnValue = 3;
			}
		} else {
			returnValue = super.runTask(taskId);
		}
		return returnValue;
	}

	@Override
	protected void notifyTaskCompleted(int taskId) {
		super.notifyTaskCompleted(taskId);
		// Both tasks redraw the list, but only the local load chains the network refresh, so task
		// 2 never starts itself again.
		if (1 == taskId || 2 == taskId) {
			setAdapter();
		}
		if (1 == taskId) {
			if (NetworkUtils.isNetworkConnected(this)) {
				startTask(2);
			}
		}
		
	}
	
	private void setAdapter(){
		// The adapter is built once over the lists that exist at that moment, and later calls only
		// notify it. Baby and pregnancy modes differ only in the child row layout.
		if (null == vaccinesAdapter) {
			if (DailyParentingApplication.getCurAccountType(getApplicationContext()) == 2) {
				vaccinesAdapter = new VaccinesListAdapter(this, groups, R.layout.vaccine_group_row, new String[]{"title"}, new int[]{R.id.vaccine_tv_month},
						childs, R.layout.vaccine_row, new String[]{"name"}, new int[]{R.id.vaccine_tv_name});
				elForVaccines.setAdapter(vaccinesAdapter);
			}else {
				vaccinesAdapter = new VaccinesListAdapter(this, groups, R.layout.vaccine_group_row, new String[]{"title"}, new int[]{R.id.vaccine_tv_month},
						childs, R.layout.pregnancy_row, new String[]{"name"}, new int[]{R.id.vaccine_tv_name});
				elForVaccines.setAdapter(vaccinesAdapter);
				
			}
		} else {
			vaccinesAdapter.notifyDataSetChanged();
		}
        // Every group is expanded again after each update, so groups added since the last call
        // also open.
        int _groupCount = vaccinesAdapter.getGroupCount();
        for (int _i = 0; _i < _groupCount; _i++) {
        	elForVaccines.expandGroup(_i);
        }
	}


}
