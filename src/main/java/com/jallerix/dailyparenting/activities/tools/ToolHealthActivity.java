/*
 * Shows a health tools screen with three tappable rows; tapping a row opens
 * BasicKnowledgeConceptActivity and tells it which row was tapped through the integer extra
 * "toolhealth" (1, 2 or 3). The action bar's up button calls onBackPressed, so it acts like the
 * back key.
 */
package com.jallerix.dailyparenting.activities.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;

public class ToolHealthActivity extends BaseActivity implements View.OnClickListener{
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_health);
        
        getCurActionBar().setTitle(R.string.tool_health_title);
        getCurActionBar().setUpListener(new View.OnClickListener() {
			public void onClick(View v) {
				ToolHealthActivity.this.onBackPressed();
			}
		});
        // All three rows share this activity as their listener, so onClick tells them apart by
        // view id.
        findViewById(R.id.tool_item_title1).setOnClickListener(this);
        findViewById(R.id.tool_item_title2).setOnClickListener(this);
        findViewById(R.id.tool_item_title3).setOnClickListener(this);
		
		}
	@Override
	public void onClick(View v) {
		// Row 2, for example, starts the concept screen with toolhealth=2; a click from any other
		// view matches no case and does nothing.
		switch (v.getId()) {
		case R.id.tool_item_title1:
			Intent conceptIntent1 = new Intent(this, BasicKnowledgeConceptActivity.class);
			conceptIntent1.putExtra("toolhealth", 1);
			startActivity(conceptIntent1);
			break;
		case R.id.tool_item_title2:
			Intent conceptIntent2 = new Intent(this, BasicKnowledgeConceptActivity.class);
			conceptIntent2.putExtra("toolhealth", 2);
			startActivity(conceptIntent2);
			break;
		case R.id.tool_item_title3:
			Intent conceptIntent3 = new Intent(this, BasicKnowledgeConceptActivity.class);
			conceptIntent3.putExtra("toolhealth", 3);
			startActivity(conceptIntent3);
			break;
		
		
	}
		
	}

}
