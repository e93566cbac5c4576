/*
 * Shows the vaccination schedule layout under an action bar titled from
 * R.string.vaccination_schedule, whose up button acts like the back key; it holds no state of its
 * own.
 */
package com.jallerix.dailyparenting.activities.tools;

import android.os.Bundle;
import android.view.View;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;

public class VaccinationScheduleActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vaccination_schedule);
		
		getCurActionBar().setTitle(R.string.vaccination_schedule);
        getCurActionBar().setUpListener(new View.OnClickListener() {
			public void onClick(View v) {
				VaccinationScheduleActivity.this.onBackPressed();
			}
		});
	}
}
