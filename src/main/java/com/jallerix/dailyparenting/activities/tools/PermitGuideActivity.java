/*
 * Lists five permit and certificate guides in a ListView and opens PermitGuideDetailActivity for
 * the tapped row. Each title is wrapped in a one-entry map under the key "title" so that
 * SimpleAdapter can bind it into tool_item. The row position is passed on as the "permitguide"
 * extra.
 */
package com.jallerix.dailyparenting.activities.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermitGuideActivity extends BaseActivity{

	private ListView permitListView;
	private List<Map<String,Object>> list;
	/**
	 * Order matters here: indexes 0 through 4 must match the branches in PermitGuideDetailActivity
	 * that pick each guide's text.
	 */
	private String[] listTitle ={"准生证","出生证","上户口","独生子女证","预防接种证"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permit_guide);
		getCurActionBar().setTitle(R.string.permit_guide);
		getCurActionBar().setUpListener(new View.OnClickListener(){
			   @Override
			   public void onClick(View v) {
				   onBackPressed();
			   }
		});
		permitListView=(ListView) findViewById(R.id.permit_listView);
		// Passing null removes the lines drawn between rows.
		permitListView.setDivider(null);
		list=new ArrayList<Map<String,Object>>();
		for (int i = 0; i < listTitle.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", listTitle[i]);
			list.add(map);
		}	
		// Binds the "title" value of each row map to the tool_item_title view in the tool_item
		// layout.
		SimpleAdapter adapter=new SimpleAdapter(this, list, R.layout.tool_item, new String[] {"title"}, new int[] {R.id.tool_item_title});
		permitListView.setAdapter(adapter);	
		permitListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent= new Intent(PermitGuideActivity.this,PermitGuideDetailActivity.class);
				// The clicked row's position matches its index in listTitle.
				intent.putExtra("permitguide", position);
				startActivity(intent);							
			}			
		});
	}

}
