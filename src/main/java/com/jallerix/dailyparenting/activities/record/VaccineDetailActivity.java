/*
 * Shows one vaccine's name and HTML description, looked up by the id in the "vaccineId" extra. The
 * right action-bar button toggles whether it has been received. The button's selected state starts
 * from HasVaccinationsHelper, and a tap flips it at once. When a network is available, the tap
 * also runs task 1, which reports the vaccine to the server, and completion writes 1 to the local
 * flag; offline, the local flag is written as 0 immediately.
 */
package com.jallerix.dailyparenting.activities.record;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.db.HasVaccinationsHelper;
import com.jallerix.dailyparenting.db.VaccineHelper;
import com.jallerix.dailyparenting.http.DailyParentingHttpHelper;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.util.NetworkUtils;

import java.io.IOException;

public class VaccineDetailActivity extends BaseActivity {
	
	private TextView vaccineName, vaccineContent;
	private int vaccineId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vaccine_detail);
		
		getCurActionBar().setUpListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
		vaccineName = (TextView) findViewById(R.id.vaccine_name);
		vaccineContent = (TextView) findViewById(R.id.vaccine_content);
		// account type 2 is the baby account
		if (DailyParentingApplication.getCurAccountType(getApplicationContext()) == 2) {
			getCurActionBar().setTitle(R.string.vaccine_title);
			getCurActionBar().getRightNevButtonView().setBackgroundResource(R.drawable.vaccine_btn);
		}else{
			getCurActionBar().setTitle(R.string.vaccine_title_2);
			getCurActionBar().getRightNevButtonView().setBackgroundResource(R.drawable.pregnacy_btn);
		}
		// Without extras the screen keeps only its title and background, and no listener is
		// attached to the right button.
		if (null == getIntent().getExtras()) {
			return;
		}
		
		vaccineId = getIntent().getExtras().getInt("vaccineId");
		fillViews();
		
		if (HasVaccinationsHelper.isAcceptVaccined(this, vaccineId)) {
			getCurActionBar().getRightNevButtonView().setSelected(true);
		} else {
			getCurActionBar().getRightNevButtonView().setSelected(false);
		}
		getCurActionBar().setRightNevButton(getResources().getDrawable(R.drawable.vaccine_btn), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkUtils.isNetworkConnected(VaccineDetailActivity.this)) {
					startTask(1, R.string.loading);
				} else {
					HasVaccinationsHelper.setAccountVaccine(VaccineDetailActivity.this, vaccineId, 0);
				}
				// The selected state flips immediately on tap, before task 1 has finished.
				getCurActionBar().getRightNevButtonView().setSelected(!getCurActionBar().getRightNevButtonView().isSelected());
				
			}
		});
	}
	
	private void fillViews(){
		Cursor _cursor = VaccineHelper.getVaccineCursorsById(this, vaccineId);
		// The cursor is read without moving it, so the helper must return it positioned on the
		// row; an empty result leaves both views unchanged.
		if (null != _cursor && _cursor.getCount() > 0) {
			vaccineName.setText(_cursor.getString(_cursor.getColumnIndex("name")));
			// render h3 headings as the smaller h4
			String _vaccineContent="      "+_cursor.getString(_cursor.getColumnIndex("desc")).replaceAll("<h3.*?>", "<h4>").replaceAll("</h3.*?>", "</h4>");
			vaccineContent.setText(Html.fromHtml(_vaccineContent));
			_cursor.close();
		}
	}

	@Override
	protected int runTask(int taskId) {
		int returnValue = 1;
		// task 1 marks the vaccine as received on the server
		if (1 == taskId) {
			try {
				// A false result from the server call and an IOException both yield result code 2.
				if (!DailyParentingHttpHelper.markVaccine(getBaseContext(), DailyParentingApplication.getCurAccountId(this), vaccineId)) {
					returnValue = 2;
				}
			} catch (IOException e) {
				LogUtils.e(TAG, "runTask Exception", e);
				returnValue = 2;
			}
		} else {
			returnValue = super.runTask(taskId);
		}
		return returnValue;
	}

	@Override
	protected void notifyTaskCompleted(int taskId) {
		super.notifyTaskCompleted(taskId);
		if (1 == taskId) {
			// Completion of task 1 writes 1 to the local flag; the result code from runTask is not
			// consulted here.
			HasVaccinationsHelper.setAccountVaccine(this, vaccineId, 1);
		}
	}

}
