/*
 * Estimates a child's adult height from both parents' heights in centimetres and the child's sex,
 * chosen with a radio group. The radio listener keeps the sex field in step with the checked
 * button, and the button listener reads that field when it computes. Input is parsed,
 * range-checked one parent at a time and run through a sex-specific formula. The result is written
 * to a view whose container is then made visible and scrolled into sight.
 */
package com.jallerix.dailyparenting.activities.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.util.ToastUtils;

public class BabyHeightActivity extends BaseActivity {
	private EditText editFather;
	private EditText editMother;
	private Button btnResults;
	private RadioGroup radioGroup;
	private RadioButton sexMen, sexWoman;
	private LinearLayout linearLayout;
	private TextView testResults; 
	private ScrollView scrollview;
	private String msg;
	/**
	 * Holds "男" or "女"; onCreate seeds it with "男", so a calculation made before any radio change
	 * uses the first formula.
	 */
	private String sex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculator);
		getCurActionBar().setUpListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		getCurActionBar().setTitle(R.string.calculator_title);
		editFather = (EditText)findViewById(R.id.editFather);
		editMother = (EditText)findViewById(R.id.editMother);
		btnResults = (Button)findViewById(R.id.btn_results);
		radioGroup = (RadioGroup)findViewById(R.id.sexMenu);
		sexMen = (RadioButton)findViewById(R.id.sexMen);
		sexWoman = (RadioButton)findViewById(R.id.sexWoman);
		linearLayout = (LinearLayout)findViewById(R.id.linearLayout);
		testResults = (TextView)findViewById(R.id.test_results);
		scrollview = (ScrollView)findViewById(R.id.scrollview);
		sex = "男";
		//性别选择
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(sexMen.getId() == checkedId){
					sex = "男";
				}
				if(sexWoman.getId() == checkedId){
					sex = "女";
				}
			}
		});
		//计算
		btnResults.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取父母的身高
				try{
					int _father = Integer.parseInt(editFather.getText().toString().trim());
					int _mother = Integer.parseInt(editMother.getText().toString().trim());
					// Both bounds are inclusive, 100 to 300. The father is checked first, so when
					// both heights are out of range only the father message appears.
					if(_father >= 100 && _father <= 300){
						if(_mother >= 100 && _mother <= 300){
							if(sex.equals("男")){
								// Example: father 175 and mother 160 give (335 × 1.08) / 2 =
								// 180.9, which rounds to 181.
								msg = "宝宝的身高可能为：" + Math.round((_father + _mother)*1.08/2)+"cm";
							}else if(sex.equals("女")){
								// Example: father 175 and mother 160 give (161.525 + 160) / 2 =
								// 160.7625, which rounds to 161.
								msg = "宝宝的身高可能为：" + Math.round((_father * 0.923+_mother)/2)+"cm";
							}
							testResults.setText(msg);
						    linearLayout.setVisibility(View.VISIBLE);
						    scrollview.smoothScrollBy(0, 220);
						}else{
							ToastUtils.show(getApplicationContext(), "母亲输入的身高有误，请重新输入！");
						}
					}else{
						ToastUtils.show(getApplicationContext(), "父亲输入的身高有误，请重新输入!");
					}
				}catch(NumberFormatException e){
					ToastUtils.show(getApplicationContext(), "您输入的有误 请重新输入");
					e.printStackTrace();
				}
				
			}
		});

	}
	
}
