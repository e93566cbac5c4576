/*
 * Shows a growth chart on a screen locked to landscape: it reads a measurement type, a year and a
 * serialized list of GrowthRecord from the launching intent, and when the list is present it adds
 * a ChartView built from them and the current account to the layout's container.
 */
package com.jallerix.dailyparenting.activities.record;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.models.GrowthRecord;
import com.jallerix.dailyparenting.view.ChartView;

import java.util.ArrayList;

public class GrowthRecordChartActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_record_growth_chart);
		LinearLayout mViewContainer = (LinearLayout)findViewById(R.id.activity_record_growth_chart_chartlayout);
		
		int type = getIntent().getIntExtra("position",0);
		int curyear = getIntent().getIntExtra("curyear",0);
		@SuppressWarnings("unchecked")
		ArrayList<GrowthRecord> list = (ArrayList<GrowthRecord>)getIntent().getSerializableExtra("list");
		// Without a list the container stays empty. Type and curyear fall back to 0 when their
		// extras are missing.
		if(list!=null){
			mViewContainer.addView(
					new ChartView(getBaseContext(),
							list,
							DailyParentingApplication.getCurAccount(getApplicationContext()),
							type,curyear,1));
		}
	}
}
