/*
 * Builds the record menu screen. After the shared bottom-menu setup, it shows either the baby or
 * the mother group of record buttons, chosen by the current account type. Each button opens a
 * growth-record or vaccine screen, and back navigates to the home activity instead of simply
 * leaving this screen.
 */
package com.jallerix.dailyparenting.activities.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseMainActivity;
import com.jallerix.dailyparenting.activities.home.DailyParentingActivity;

public class RecordMainActivity extends BaseMainActivity {
	
	private Button btnAntenatal,btnPregnancy,btnPregnancyRecord,btnPregnancyInspection;
	private LinearLayout recordBaby,recordMother;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_main);
        
        getCurActionBar().setTitle(R.string.record);
        
        // Index of this screen in the menu state inherited from BaseMainActivity; it is assigned
        // before initMenuButtons runs.
        currentSelectedButtonId = 4; 
        
        initMenuButtons();
        
        btnAntenatal = (Button) findViewById(R.id.btn_antenatal);
        btnPregnancy = (Button) findViewById(R.id.btn_pregnancy);
        btnPregnancyRecord = (Button) findViewById(R.id.btn_pregnancy_record);
        btnPregnancyInspection =(Button) findViewById(R.id.btn_pregnancy_inspection);
        recordBaby = (LinearLayout) findViewById(R.id.record_baby);
        recordMother = (LinearLayout) findViewById(R.id.record_mother);
        
        // account type 2 is the baby account
        if (DailyParentingApplication.getCurAccountType(getApplicationContext()) == 2) {
        	
        	// Only one of the two groups is visible at a time, and any account type other than 2
        	// gets the mother group.
        	recordBaby.setVisibility(View.VISIBLE);
        	recordMother.setVisibility(View.GONE);
        	
        } else {
        	
        	recordBaby.setVisibility(View.GONE);
        	recordMother.setVisibility(View.VISIBLE);
        	
        }
      
        // The four buttons pair up: two open GrowthRecordActivity and two open VaccineActivity, so
        // both groups reach the same two screens, and VaccineActivity picks its own content from
        // the account type.
        btnAntenatal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(RecordMainActivity.this, GrowthRecordActivity.class));
			}
		});
        btnPregnancy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RecordMainActivity.this, VaccineActivity.class));
			}
		});
        btnPregnancyRecord.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RecordMainActivity.this, GrowthRecordActivity.class));
			}
		});
        btnPregnancyInspection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RecordMainActivity.this, VaccineActivity.class));
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// The flags ask Android to reuse a home activity already in the task rather than stacking
		// another copy; finishing afterwards drops this screen, so back from home does not return
		// here.
		Intent intent =  new Intent(RecordMainActivity.this, DailyParentingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
		// Both animations are the same hold resource, replacing the default transition when this
		// screen closes.
		overridePendingTransition(R.anim.hold, R.anim.hold);
	}

}
