/*
 * Tells which blood types a baby can and cannot have, given the ABO groups picked for the user and
 * for a spouse in two radio groups. On each press the checked buttons are looked up again and
 * their label text is compared against "O", "A", "B" and "AB". The matching fixed message goes
 * into a result panel, which is then made visible and scrolled into view. Nothing carries over
 * between presses.
 */
package com.jallerix.dailyparenting.activities.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;

public class BloodTypeActivity extends BaseActivity{
	
	private RadioGroup yourAbo;
	private RadioGroup spouseAbo;
	/**
	 * Both fields are reassigned on every press from whichever button is checked at that moment,
	 * and nothing outside the click handler reads them.
	 */
	private RadioButton yourAboBtn;
	private RadioButton spouseAboBtn;
	private Button result;
	private TextView testResults;
	private ScrollView scrollview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_type);
		getCurActionBar().setTitle(R.string.blood_type_title);
		getCurActionBar().setUpListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		result = (Button)findViewById(R.id.result);
		yourAbo = (RadioGroup)findViewById(R.id.your_abo);
		spouseAbo = (RadioGroup)findViewById(R.id.spouse_abo);
		testResults = (TextView)findViewById(R.id.test_results);
		scrollview = (ScrollView)findViewById(R.id.scrollview);
		//进行判断血型
		result.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取自己和配偶输入的结果
				yourAboBtn = (RadioButton)findViewById(yourAbo.getCheckedRadioButtonId());
				spouseAboBtn = (RadioButton)findViewById(spouseAbo.getCheckedRadioButtonId());
				String _your = yourAboBtn.getText().toString();
				String _spouse = spouseAboBtn.getText().toString();
				String _msg = "";
				// Each of the sixteen parent pairs has its own branch, and labels are trimmed
				// before they are compared. The table is symmetric, so swapping the two selections
				// gives the same message; for example, A with B and B with A both list all four
				// types. A label that matches none of the four leaves _msg empty, so the result
				// view is cleared.
				if(_your.trim().equals("O") && _spouse.trim().equals("O")){
					_msg = "宝宝可能为O型，不可能为A型、AB型和B型";
				}else if(_your.trim().equals("O") && _spouse.trim().equals("A")){
					_msg = "宝宝血型可能是A型或O型，不可能为AB型或B型";
				}else if(_your.trim().equals("O") && _spouse.trim().equals("B")){
					_msg = "宝宝血型可能是B型或O型，不可能为A型或AB型";
				}else if(_your.trim().equals("O") && _spouse.trim().equals("AB")){
					_msg = "宝宝血型可能是A型或B型，不可能为O型或AB型";
				}else if(_your.trim().equals("A") && _spouse.trim().equals("O")){
					_msg = "宝宝血型可能是A型或O型，不可能为AB型或B型";
				}else if(_your.trim().equals("A") && _spouse.trim().equals("A")){
					_msg = "宝宝血型可能是A型或O型，不可能为AB型或B型";
				}else if(_your.trim().equals("A") && _spouse.trim().equals("B")){
					_msg = "宝宝血型可能是AB型、B型、A型或O型";
				}else if(_your.trim().equals("A") && _spouse.trim().equals("AB")){
					_msg = "宝宝血型可能是A型、B型或AB型，不可能为O型";
				}else if(_your.trim().equals("B") && _spouse.trim().equals("O")){
					_msg = "宝宝血型可能是B型或O型，不可能为A型或AB型";
				}else if(_your.trim().equals("B") && _spouse.trim().equals("A")){
					_msg = "宝宝血型可能是AB型、B型、A型或O型";
				}else if(_your.trim().equals("B") && _spouse.trim().equals("B")){
					_msg = "宝宝血型可能是B型或O型，不可能为A型或AB型";
				}else if(_your.trim().equals("B") && _spouse.trim().equals("AB")){
					_msg = "宝宝血型可能是B型、A型或AB型，不可能为O型";
				}else if(_your.trim().equals("AB") && _spouse.trim().equals("O")){
					_msg = "宝宝血型可能是A型或B型，不可能为O型或AB型";
				}else if(_your.trim().equals("AB") && _spouse.trim().equals("A")){
					_msg = "宝宝血型可能是A型、B型或AB型，不可能为O型";
				}else if(_your.trim().equals("AB") && _spouse.trim().equals("B")){
					_msg = "宝宝血型可能是B型、A型或AB型，不可能为O型";
				}else if(_your.trim().equals("AB") && _spouse.trim().equals("AB")){
					_msg = "宝宝血型可能是AB型、A型或B型，不可能为O型";
				}
				testResults.setText(_msg);
				// The panel is looked up on each press and shown only after its text is set. The
				// 220 scroll moves it into sight within the scroll view.
				LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linearLayout);
				linearLayout.setVisibility(View.VISIBLE);
				scrollview.smoothScrollBy(0, 220);
			}
		});
	}
}
