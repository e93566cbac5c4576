/*
 * Shows three pregnancy-stage buttons and opens FetalDevelopmentDetailActivity for the chosen
 * stage. The stage goes as the int extra "fetalDevelopmentId": 1 for early, 2 for the middle stage
 * and 3 for late. The detail screen reads that number to pick its title and image, so both files
 * must agree on the key and the values.
 */
package com.jallerix.dailyparenting.activities.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;

public class FetalDevelopmentActivity extends BaseActivity{

	private Button earlyPregnancy;
	private Button metaphasePregnancy;
	private Button advancedPregnancy;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fetal_development);
		getCurActionBar().setTitle(R.string.fetal_development_title);
		// The action bar's up button behaves like the system back key and closes this screen.
		getCurActionBar().setUpListener(new View.OnClickListener(){
			   @Override
			   public void onClick(View v) {
				   onBackPressed();
			   }
		});
		earlyPregnancy =(Button) findViewById(R.id.early_pregnancy);
		metaphasePregnancy =(Button) findViewById(R.id.metaphase_pregnancy);
		advancedPregnancy =(Button) findViewById(R.id.advanced_pregnancy);
		// Each listener builds a fresh intent, and only the extra value differs between the three
		// buttons.
		earlyPregnancy.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {							
				Intent intent= new Intent(FetalDevelopmentActivity.this,FetalDevelopmentDetailActivity.class);
				intent.putExtra("fetalDevelopmentId", 1);
				startActivity(intent);
			}
			
		});
		metaphasePregnancy.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {							
				Intent intent= new Intent(FetalDevelopmentActivity.this,FetalDevelopmentDetailActivity.class);
				intent.putExtra("fetalDevelopmentId", 2);
				startActivity(intent);
			}
			
		});
		advancedPregnancy.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {							
				Intent intent= new Intent(FetalDevelopmentActivity.this,FetalDevelopmentDetailActivity.class);
				intent.putExtra("fetalDevelopmentId", 3);
				startActivity(intent);
			}
			
		});
	}

}
