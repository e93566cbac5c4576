/*
 * Shows one of two text pages chosen by the "medicineBoxId" extra from MedicineBoxActivity. Value
 * 1 gives medical supplies and value 2 gives matters needing attention, and each sets both the
 * action-bar title and the body text.
 */
package com.jallerix.dailyparenting.activities.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;

public class MedicalAndMattersActivity extends BaseActivity{
	private TextView medicineContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medica_supplies);
		getCurActionBar().setUpListener(new View.OnClickListener(){
			   @Override
			   public void onClick(View v) {
				   onBackPressed();
			   }
		});
		medicineContent=(TextView) findViewById(R.id.medicine_content);
		// Any other value, including the 0 that Bundle.getInt returns for an absent key, runs
		// neither branch, so no title or text is set here.
		if(getIntent().getExtras().getInt("medicineBoxId")==1){//医疗用品
			getCurActionBar().setTitle(R.string.medical_supplies);	
			medicineContent.setText(getResources().getString(R.string.medical_supplies_content));
		}else if(getIntent().getExtras().getInt("medicineBoxId")==2){//注意事项
			getCurActionBar().setTitle(R.string.matters_needing_attention);
			medicineContent.setText(getResources().getString(R.string.matters_needing_attention_content));
		}
	}
}
