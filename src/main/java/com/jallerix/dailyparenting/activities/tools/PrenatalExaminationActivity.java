/*
 * Builds thirteen buttons from the check_before_birth string array and opens
 * PrenatalExaminationDetailActivity for the tapped one. Each button carries its index as a tag.
 * The shared listener turns that tag back into an int and sends it as "number", with the matching
 * title as "title".
 */
package com.jallerix.dailyparenting.activities.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;

public class PrenatalExaminationActivity extends BaseActivity{

	private LinearLayout llForButtons;
	private String[] titles;

	/**
	 * One listener serves every button. It reads titles only on a click, which can happen only
	 * after onCreate has filled the array.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getTag() == null)
				return;
			Intent intent = new Intent(PrenatalExaminationActivity.this,PrenatalExaminationDetailActivity.class);
			int number = Integer.parseInt(v.getTag().toString());
			intent.putExtra("number", number);
			intent.putExtra("title", titles[number]);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prenatalexamination);
		getCurActionBar().setTitle(R.string.prenatal_examination);
		getCurActionBar().setUpListener(new View.OnClickListener(){
			  @Override
			  public void onClick(View v) {
				  onBackPressed();
			  }
	    });
		llForButtons = (LinearLayout) findViewById(R.id.llForButtons);
		titles = getResources().getStringArray(R.array.check_before_birth);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Exactly 13 buttons are made, so the string array needs at least 13 entries for titles[i]
		// to resolve.
		for (int i = 0; i < 13; i++) {
			Button btn = new Button(this);
			btn.setBackgroundResource(R.drawable.bg_item);
			btn.setTextColor(getResources().getColor(
					R.drawable.menu_lv_name_color));
			btn.setText(titles[i]);
			btn.setTextSize(20);
			btn.setLayoutParams(params);
			// The tag is an Integer, and the listener parses its string form back into the same
			// index.
			btn.setTag(i);
			btn.setOnClickListener(listener);

			llForButtons.addView(btn);
		}
	}
}
