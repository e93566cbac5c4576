/*
 * Adds the shared bottom menu of five buttons to top-level screens. initMenuButtons must run after
 * the layout holding the button ids is set; it binds each button to start its screen and finish
 * the current one, then highlights the button stored in the static currentSelectedButtonId.
 * Because that field is static, a new screen's menu highlights the button that opened it. A click
 * on the already selected button does nothing.
 */
package com.jallerix.dailyparenting.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.family.FamilyActivity;
import com.jallerix.dailyparenting.activities.home.DailyParentingActivity;
import com.jallerix.dailyparenting.activities.more.MoreActivity;
import com.jallerix.dailyparenting.activities.record.RecordMainActivity;
import com.jallerix.dailyparenting.activities.remind.RemindActivity;

/**
 * 底部菜单栏事件
 * 
 *
 */
public class BaseMainActivity extends BaseActivity {

	public void initMenuButtons() {
		btnHome = (Button) findViewById(R.id.homeview_btn_home);
		btnRemind = (Button) findViewById(R.id.homeview_btn_remind);
		btnFamily = (Button) findViewById(R.id.homeview_btn_family);
		btnRecord = (Button) findViewById(R.id.homeview_btn_record);
		btnMore = (Button) findViewById(R.id.homeview_btn_more);

		btnHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The static selection is updated before starting, so the next screen's
				// initMenuButtons highlights Home.
				if (currentSelectedButtonId != HOME_BUTTON_ID) {
					currentSelectedButtonId = HOME_BUTTON_ID;
					Intent goHomeIntent = new Intent(v.getContext(),
							DailyParentingActivity.class);
					// CLEAR_TOP with REORDER_TO_FRONT reuses an existing home screen instead of
					// stacking a new one; the "modify" extra is read by that screen.
					goHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					goHomeIntent.putExtra("modify", true);
					BaseMainActivity.this.startActivity(goHomeIntent);
					BaseMainActivity.this.finish();
					// Called after finish so this transition replaces the slide-out set in
					// BaseActivity.finish, leaving tab switches without animation.
					overridePendingTransition(R.anim.hold, R.anim.hold);
				}

			}
		});

		btnRemind.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentSelectedButtonId != REMIND_BUTTON_ID) {
					currentSelectedButtonId = REMIND_BUTTON_ID;
					Intent goRemindIntent = new Intent(v.getContext(),
							RemindActivity.class);
					BaseMainActivity.this.startActivity(goRemindIntent);
					BaseMainActivity.this.finish();
					overridePendingTransition(R.anim.hold, R.anim.hold);
				}
			}
		});

		btnFamily.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentSelectedButtonId != FAMILY_BUTTON_ID) {
					currentSelectedButtonId = FAMILY_BUTTON_ID;
					Intent goFamilyIntent = new Intent(v.getContext(),
							FamilyActivity.class);
					BaseMainActivity.this.startActivity(goFamilyIntent);
					BaseMainActivity.this.finish();
					overridePendingTransition(R.anim.hold, R.anim.hold);
				}
			}
		});

		btnRecord.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentSelectedButtonId != RECORD_BUTTON_ID) {
					currentSelectedButtonId = RECORD_BUTTON_ID;
					Intent goRecordIntent = new Intent(v.getContext(),
							RecordMainActivity.class);
					BaseMainActivity.this.startActivity(goRecordIntent);
					BaseMainActivity.this.finish();
					overridePendingTransition(R.anim.hold, R.anim.hold);
				}
			}
		});

		btnMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentSelectedButtonId != MORE_BUTTON_ID) {
					currentSelectedButtonId = MORE_BUTTON_ID;
					Intent goMoreIntent = new Intent(v.getContext(),
							MoreActivity.class);
					BaseMainActivity.this.startActivity(goMoreIntent);
					BaseMainActivity.this.finish();
					overridePendingTransition(R.anim.hold, R.anim.hold);
				}
			}
		});
		// Highlights whichever tab the static field holds, which a previous screen's click may
		// have set.
		setselectBtn(currentSelectedButtonId);
	}

	protected Button btnHome;
	protected Button btnRemind;
	protected Button btnFamily;
	protected Button btnRecord;
	protected Button btnMore;
	/**
	 * Clears all five buttons first so exactly one stays selected; an id outside 1 to 5 leaves
	 * none selected.
	 */
	public void setselectBtn(int buttonId){
		currentSelectedButtonId = buttonId;
		btnHome.setSelected(false);
		btnRemind.setSelected(false);
		btnFamily.setSelected(false);
		btnRecord.setSelected(false);
		btnMore.setSelected(false);
		switch(buttonId){
		case HOME_BUTTON_ID:
			btnHome.setSelected(true);
			break;
		case REMIND_BUTTON_ID:
			btnRemind.setSelected(true);
			break;
		case FAMILY_BUTTON_ID:
			btnFamily.setSelected(true);
			break;
		case RECORD_BUTTON_ID:
			btnRecord.setSelected(true);
			break;
		case MORE_BUTTON_ID:
			btnMore.setSelected(true);
			break;
		}
	}
	protected final static int HOME_BUTTON_ID = 1;
	protected final static int REMIND_BUTTON_ID = 2;
	protected final static int FAMILY_BUTTON_ID = 3;
	protected final static int RECORD_BUTTON_ID = 4;
	protected final static int MORE_BUTTON_ID = 5;
	/**
	 * Shared by every BaseMainActivity instance and kept for the life of the process.
	 */
	protected static int currentSelectedButtonId = HOME_BUTTON_ID;

}
