/*
 * Suggests a total weight-gain range for pregnancy from the user's height in centimetres and
 * weight in kilograms. Pressing the result button rejects empty fields, parses both values and
 * checks them against fixed ranges. It then computes body mass index and picks one of three
 * messages by it. The message goes into a hidden panel, which is made visible and scrolled into
 * view.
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
 * 孕期（黄金）增重
 * 
 *
 */
public class PregnancyWeightActivity extends BaseActivity {

	private EditText etHeight;
	private EditText etWeight;
	private Button btnResult;
	private TextView testResults;
	private ScrollView scrollview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pregnancy_weight);
		getCurActionBar().setTitle(R.string.pregnancy_weight_title);
		getCurActionBar().setUpListener(new View.OnClickListener(){
			   @Override
			   public void onClick(View v) {
				   onBackPressed();
			   }
		});
		etHeight = (EditText) findViewById(R.id.edit_height);
		etWeight = (EditText) findViewById(R.id.edit_weight);
		btnResult = (Button) findViewById(R.id.result);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		testResults = (TextView) findViewById(R.id.test_results);
		btnResult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stays empty unless every check passes, and it is written to the view only on
				// that path.
				String msg="";
				//身高
				if (etHeight.getText().toString().equals("")) {
					ToastUtils.show(getApplicationContext(), "身高输入有误!请重新输入");
				} else if (etWeight.getText().toString().equals("")) {
					ToastUtils.show(getApplicationContext(), "体重输入有误!请重新输入");
				} else {
					float weight, height;
					try {
						weight = Float.parseFloat(etWeight.getText()
								.toString());
						// Dividing by 100 turns centimetres into metres, so the range check below
						// is in metres: 1.2 to 2.6 means 120 to 260 cm.
						height =Float.parseFloat(etHeight.getText().toString())/100;
					} catch (NumberFormatException e) {
						// Text that is no number, such as a lone ".", is refused like a wrong value.
						ToastUtils.show(getApplicationContext(), "您输入的有误，请重新输入。。");
						return;
					}
					if (height < 1.2||height>2.6) {
						ToastUtils.show(getApplicationContext(), "身高输入有误!请重新输入");
					} else if (weight < 40||weight>200) {
						ToastUtils.show(getApplicationContext(), "体重输入有误!请重新输入");
					}else{
						//体质指数
						float bmi=weight/(height*height);
						// The three branches cover every possible value, and 18 and 24 themselves
						// belong to the middle band.
						if(bmi>=18.0f&&bmi<=24.0f){
							msg="在整个孕期你可能增加 11.5～16kg";
						}else if(bmi<18.0f){
							msg="在整个孕期你可能增加 12.5～18kg";
						}else if(bmi>24.0f){
							msg="在整个孕期你可能增加 7～11.5kg";
						}
						LinearLayout linearLayout=(LinearLayout) findViewById(R.id.linearLayout);
						linearLayout.setVisibility(View.VISIBLE);
						testResults.setText(msg);
						scrollview.smoothScrollBy(0, 220);
					}				
				}
			}

		});

	}

}
