/*
 * A menu screen for the medicine box with three buttons. Medical supplies and matters needing
 * attention both open MedicalAndMattersActivity and are told apart only by the "medicineBoxId"
 * extra, 1 or 2. Drug description opens DrugDescriptionActivity with no extra.
 */
package com.jallerix.dailyparenting.activities.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;

public class MedicineBoxActivity extends BaseActivity{

	private Button medicalSupplies;
	private Button drugDescription;
	private Button mattersNeedingAttention;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medicine_box);
		getCurActionBar().setTitle(R.string.medicine_box);
		// The up button closes this menu the same way the back key does.
		getCurActionBar().setUpListener(new View.OnClickListener(){
			   @Override
			   public void onClick(View v) {
				   onBackPressed();
			   }
		});
		medicalSupplies =(Button) findViewById(R.id.medical_supplies);
		drugDescription=(Button) findViewById(R.id.drug_description);
		mattersNeedingAttention  =(Button) findViewById(R.id.matters_needing_attention);
		medicalSupplies.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {							
				Intent intent= new Intent(MedicineBoxActivity.this,MedicalAndMattersActivity.class);
				// Must stay in step with the value that MedicalAndMattersActivity tests for its
				// supplies page.
				intent.putExtra("medicineBoxId", 1);
				startActivity(intent);
			}
			
		});
		drugDescription.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {							
				// No extra is added, so this menu passes nothing for the target screen to select
				// by.
				Intent intent= new Intent(MedicineBoxActivity.this,DrugDescriptionActivity.class);
				startActivity(intent);
			}
			
		});
		mattersNeedingAttention.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {							
				Intent intent= new Intent(MedicineBoxActivity.this,MedicalAndMattersActivity.class);
				// Value 2 selects the matters-needing-attention page in MedicalAndMattersActivity.
				intent.putExtra("medicineBoxId", 2);
				startActivity(intent);
			}
			
		});
	}

}
