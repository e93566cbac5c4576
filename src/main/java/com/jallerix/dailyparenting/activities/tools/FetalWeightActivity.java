/*
 * Estimates fetal weight in grams from three measurements typed in centimetres: biparietal
 * diameter, abdominal circumference and femur length. Pressing the result button parses all three
 * and checks each against a fixed range. Only when all three pass does it compute the weight,
 * write it into testResults, reveal the hidden result panel and scroll down to it. Parse failures
 * and out-of-range values are reported by a toast instead.
 */
package com.jallerix.dailyparenting.activities.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.util.ToastUtils;

/**
 * 胎儿体重测试
 * 
 *
 */
public class FetalWeightActivity extends BaseActivity {

	private EditText editBiparietalDiameter;//双顶径
	private EditText editAbdominalCircumference;//腹围
	private EditText editFemurLength;//股骨长
	private Button btnResults;
	private TextView testResults;
	/**
	 * This is the result container. It is made visible after the first valid calculation and is
	 * never hidden again in this class.
	 */
	private LinearLayout linearLayout;
	private ScrollView scrollview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fetal_weight);
		getCurActionBar().setTitle(R.string.fetal_weight_title);
		getCurActionBar().setUpListener(new View.OnClickListener(){
			   @Override
			   public void onClick(View v) {
				   onBackPressed();
			   }
		});
		editBiparietalDiameter=(EditText) findViewById(R.id.edit_biparietal_diameter);
		editAbdominalCircumference=(EditText) findViewById(R.id.edit_abdominal_circumference);
		editFemurLength=(EditText) findViewById(R.id.edit_femur_length);
		btnResults=(Button) findViewById(R.id.btn_results);
		testResults=(TextView) findViewById(R.id.test_results);
		linearLayout=(LinearLayout) findViewById(R.id.linearLayout);
		scrollview=(ScrollView) findViewById(R.id.scrollview);
		editBiparietalDiameter.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clicking the diameter field re-enables focus on it, for both key input and touch
				// input.
				editBiparietalDiameter.setFocusable(true);
				editBiparietalDiameter.setFocusableInTouchMode(true);
			}		
		});
		btnResults.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					
						//双顶径
						float dingjing=Float.parseFloat(editBiparietalDiameter.getText().toString());
						//腹围
						float fuwei=Float.parseFloat(editAbdominalCircumference.getText().toString());
						//股骨长
						float gugu=Float.parseFloat(editFemurLength.getText().toString());
					// The checks run in the order diameter, circumference, femur, so only the
					// first out-of-range value is reported. The bounds are inclusive, so 5.55
					// passes.
					if(dingjing<5.55||dingjing>9.78){
						ToastUtils.show(getApplicationContext(), "双顶径输入有误，应在5.55—9.78厘米之间");
					}else if(fuwei<16.51||fuwei>34.28){
						ToastUtils.show(getApplicationContext(), "腹围输入有误，应在16.51—34.28厘米之间");
					}else if(gugu<3.85||gugu>7.93){
						ToastUtils.show(getApplicationContext(), "股骨长输入有误，应在3.85—7.93厘米之间");
					}else{
						// Weight = 1.07·BPD³ + 0.30·AC²·FL. For example, 9, 30 and 7 give 780.03 +
						// 1890 = 2670.03, shown as "2670.03克" with float formatting.
						float fetalWeight=(float) ((1.07*dingjing*dingjing*dingjing)+0.30*fuwei*fuwei*gugu);
						testResults.setText(fetalWeight+"克");
						linearLayout.setVisibility(View.VISIBLE);
						// Scrolls 220 pixels down so the newly shown result comes into view.
						scrollview.smoothScrollBy(0, 220);
					}
					
				} catch (NumberFormatException e) {
					// An empty or non-numeric field lands here, because Float.parseFloat throws
					// NumberFormatException for both.
					ToastUtils.show(getApplicationContext(), "您输入的有误，请重新输入。。");
					e.printStackTrace();
				}
			}
			
		});
	}

}
