/*
 * Fills a fixed page of medicine notes for children. Sixteen text views are each found by layout
 * id and given the text of the string resource with the same name. All of this happens once in
 * onCreate, after the layout is inflated and the action bar gets its title and back handler. There
 * is no user input, no calculation and no state that changes later. Adding an entry means adding a
 * view id to the layout, adding a string resource and adding a matching find-and-set pair here.
 */
package com.jallerix.dailyparenting.activities.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;

public class DrugDescriptionActivity extends BaseActivity {
	
	/**
	 * Each field keeps a reference to one content view. None is read again after onCreate sets its
	 * text, so the fields only keep the views for the life of the activity.
	 */
	private TextView ylenolContent;
	private TextView antipyreticPlasterContent;
	private TextView taurineGranulesContent;
	private TextView pediatricColdGranulesContent;
	private TextView baoYingdanContent;
	private TextView shuanghuanglianOralLiquidContent;
	private TextView compoundFreshBambooJuiceContent;
	private TextView pediatricCoughXiaojiOralLiquidContent;
	private TextView coughSyrupForChildrenContent;
	private TextView enemaContent;
	private TextView mommyLovesContent;
	private TextView babyInContent;
	private TextView teaQixingChildrenContent; 
	private TextView smectaContent; 
	private TextView medicationToRemindContent; 
	private TextView kitArrangementContent; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before the findViewById calls below; before that the lookups
		// return null and the first setText fails.
		setContentView(R.layout.activity_drug_description);
		getCurActionBar().setTitle(R.string.drug_description);
		// The up arrow in the action bar calls onBackPressed, the same path the system back key
		// takes.
		getCurActionBar().setUpListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Each pair below finds a view and sets its text. The resource id and the view id share
		// one name, which keeps the pairs easy to match when editing.
		ylenolContent = (TextView)findViewById(R.id.ylenol_content);
		ylenolContent.setText(getResources().getString(R.string.ylenol_content));
		antipyreticPlasterContent = (TextView)findViewById(R.id.antipyretic_plaster_content);
		antipyreticPlasterContent.setText(getResources().getString(R.string.antipyretic_plaster_content));
		taurineGranulesContent = (TextView)findViewById(R.id.taurine_granules_content);
		taurineGranulesContent.setText(getResources().getString(R.string.taurine_granules_content));
		pediatricColdGranulesContent = (TextView)findViewById(R.id.pediatric_cold_granules_content);
		pediatricColdGranulesContent.setText(getResources().getString(R.string.pediatric_cold_granules_content));
		baoYingdanContent = (TextView)findViewById(R.id.bao_yingdan_content);
		baoYingdanContent.setText(getResources().getString(R.string.bao_yingdan_content));
		shuanghuanglianOralLiquidContent = (TextView)findViewById(R.id.shuanghuanglian_oral_liquid_content);
		shuanghuanglianOralLiquidContent.setText(getResources().getString(R.string.shuanghuanglian_oral_liquid_content));
		compoundFreshBambooJuiceContent = (TextView)findViewById(R.id.compound_fresh_bamboo_juice_content);
		compoundFreshBambooJuiceContent.setText(getResources().getString(R.string.compound_fresh_bamboo_juice_content));
		pediatricCoughXiaojiOralLiquidContent = (TextView)findViewById(R.id.pediatric_cough_xiaoji_oral_liquid_content);
		pediatricCoughXiaojiOralLiquidContent.setText(getResources().getString(R.string.pediatric_cough_xiaoji_oral_liquid_content));
		coughSyrupForChildrenContent = (TextView)findViewById(R.id.cough_syrup_for_children_content);
		coughSyrupForChildrenContent.setText(getResources().getString(R.string.cough_syrup_for_children_content));
		enemaContent = (TextView)findViewById(R.id.enema_content);
		enemaContent.setText(getResources().getString(R.string.enema_content));
		mommyLovesContent = (TextView)findViewById(R.id.mommy_loves_content);
		mommyLovesContent.setText(getResources().getString(R.string.mommy_loves_content));
		babyInContent = (TextView)findViewById(R.id.baby_in_content);
		babyInContent.setText(getResources().getString(R.string.baby_in_content));
		teaQixingChildrenContent = (TextView)findViewById(R.id.tea_qixing_children_content);
		teaQixingChildrenContent.setText(getResources().getString(R.string.tea_qixing_children_content));
		smectaContent = (TextView)findViewById(R.id.smecta_content);
		smectaContent.setText(getResources().getString(R.string.smecta_content));
		medicationToRemindContent = (TextView)findViewById(R.id.medication_to_remind_content);
		medicationToRemindContent.setText(getResources().getString(R.string.medication_to_remind_content));
		kitArrangementContent = (TextView)findViewById(R.id.kit_arrangement_content);
		kitArrangementContent.setText(getResources().getString(R.string.kit_arrangement_content));
	}
}
