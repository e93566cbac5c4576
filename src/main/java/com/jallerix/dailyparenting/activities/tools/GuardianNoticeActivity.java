/*
 * Shows a fixed guardian notice. The action bar gets its title and a back action, and one TextView
 * is filled from a string resource.
 */
package com.jallerix.dailyparenting.activities.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;

public class GuardianNoticeActivity extends BaseActivity{

	private TextView guanrdianNoticeContrnt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guardian_notice);
		getCurActionBar().setTitle(R.string.guardian_notice);
		getCurActionBar().setUpListener(new View.OnClickListener(){
			 @Override
			 public void onClick(View v) {
				 onBackPressed();
			 }
		});
		guanrdianNoticeContrnt=(TextView) findViewById(R.id.guanrdian_notice_contrnt);
		// Two leading tab characters indent the first line of the text like a paragraph.
		guanrdianNoticeContrnt.setText("\t\t"+getResources().getString(R.string.guardian_notice_content));
	}

}
