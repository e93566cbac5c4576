/*
 * Computes an expected delivery date from the first day of the last period and the cycle length.
 * The cycle spinner keeps the cycle field current, and a date picker sets the date label. The
 * result button reads both, turns the cycle into a day offset and asks DateUtils for the date that
 * many days after the label's date. That date is formatted into a panel, which is then shown and
 * scrolled into view.
 */
package com.jallerix.dailyparenting.activities.tools;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.util.DateUtils;

import java.util.Date;
import java.util.GregorianCalendar;

public class ExpectedChildbirthActivity extends BaseActivity {
	
	private TextView editLastDay;
	private TextView testResults;
	private Spinner menstrualCycle;
	private Button result;
	private ScrollView scrollview;
	/**
	 * Cycle length in days, parsed from the spinner's item text, so every entry in the cycle array
	 * must be a plain integer.
	 */
	private int cycle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expected_childbirth);
		getCurActionBar().setTitle(R.string.expected_childbirth_title);
		getCurActionBar().setUpListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		editLastDay = (TextView)findViewById(R.id.edit_last_day);
		testResults = (TextView)findViewById(R.id.test_results);
		menstrualCycle = (Spinner)findViewById(R.id.menstrual_cycle);
		result = (Button)findViewById(R.id.result);
		scrollview = (ScrollView)findViewById(R.id.scrollview);
		ArrayAdapter<CharSequence> _adapter = ArrayAdapter.createFromResource(ExpectedChildbirthActivity.this, R.array.cycle,
				android.R.layout.simple_spinner_item);
		_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		menstrualCycle.setAdapter(_adapter);
		menstrualCycle.setSelection(8, true);
		// Seeded with 28 so a value exists before the spinner reports its first selection; once it
		// does, the listener overwrites it with the selected item's number.
		cycle = 28;
		menstrualCycle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				cycle = Integer.parseInt(parent.getItemAtPosition(position).toString()); 
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		//设置上次月经的时间
		editLastDay.setText(DateUtils.getTodayStr());
		editLastDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//创建时间输入框
				GregorianCalendar _calendar = new GregorianCalendar();
				// The picker always opens on today's date, not on the date already shown in the
				// label.
				DatePickerDialog datePickerDialog = new DatePickerDialog(ExpectedChildbirthActivity.this, 
						new DatePickerDialog.OnDateSetListener(){
							@Override
							public void onDateSet(DatePicker _view, int _year,
									int _monthOfYear, int _dayOfMonth) {
								// DatePicker months start at 0, hence the +1 before the
								// year/month/day string is parsed into a Date.
								String _date = (_year)+"/"+(_monthOfYear+1)+"/"+_dayOfMonth;
								editLastDay.setText(DateUtils.format(new Date(_date)));
							}
						},_calendar.get(GregorianCalendar.YEAR),
						_calendar.get(GregorianCalendar.MONTH),
						_calendar.get(GregorianCalendar.DAY_OF_MONTH));
				datePickerDialog.show();
			}
		});
		
		//进行计算
		result.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label text is passed on exactly as DateUtils.getTodayStr or DateUtils.format
				// wrote it, so getBeforeAfterDate must accept that format.
				String _lastDay =  editLastDay.getText().toString();
				int _day = 280;
				// The net effect is 280 + (cycle - 28) days: a 30-day cycle gives 282, a 25-day
				// cycle gives 277, and 28 keeps 280.
				if(cycle > 28){
					_day = _day + (cycle - 28);
				}else if(cycle < 28){
					_day = _day - (28 - cycle);
				}
				testResults.setText(DateUtils.format(DateUtils.getBeforeAfterDate(_lastDay,_day)));
				LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linearLayout);
				linearLayout.setVisibility(View.VISIBLE);
				scrollview.smoothScrollBy(0, 220);
			}
		});

	}

}
