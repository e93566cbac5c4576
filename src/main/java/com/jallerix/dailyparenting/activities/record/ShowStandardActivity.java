/*
 * Shows one saved growth record next to the reference range that applies to it. fillViewRecord
 * reads the record whose id arrives in the "growthId" extra and writes its four measurements into
 * the first row of text views. fillViewStandard then looks up the standard for the baby's age or
 * the current pregnancy week and writes ranges into the second row. The layout and the labels both
 * switch on the account type, so the same four view ids carry baby measurements for type 2 and
 * pregnancy measurements otherwise.
 */
package com.jallerix.dailyparenting.activities.record;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.db.GrowthRecordsHelper;
import com.jallerix.dailyparenting.db.GrowthStandardHelper;
import com.jallerix.dailyparenting.db.PregnancyStandardHelper;
import com.jallerix.dailyparenting.util.DateUtils;
import com.jallerix.dailyparenting.util.LogUtils;

import java.util.Map;

public class ShowStandardActivity extends BaseActivity {
	
	private TextView growthHeight,growthWeight,growthHead,growthBust,growthDayHeight,growthDayWeight,growthDayHead,growthDayBust,showWho;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// account type 2 is the baby account
		if (DailyParentingApplication.getCurAccountType(getApplicationContext()) == 2) {
			
			// The layout must be set before the findViewById calls below, and both layouts have to
			// provide every id looked up there or the later setText calls fail.
			setContentView(R.layout.activity_show_standard);
			
		} else {
			
			setContentView(R.layout.activity_show_standard_pregnancy);
			
		}
		getCurActionBar().setTitle(R.string.show_standard);
		getCurActionBar().setUpListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		growthHeight = (TextView) findViewById(R.id.growth_height);
		growthWeight = (TextView) findViewById(R.id.growth_weight);
		growthHead = (TextView) findViewById(R.id.growth_head);
		growthBust = (TextView) findViewById(R.id.growth_bust);
		growthDayHeight = (TextView) findViewById(R.id.growth_day_height);
		growthDayWeight = (TextView) findViewById(R.id.growth_day_weight);
		growthDayHead = (TextView) findViewById(R.id.growth_day_head);
		growthDayBust = (TextView) findViewById(R.id.growth_day_bust);
		
		showWho=(TextView) findViewById(R.id.show_who);
		
		// fillViewRecord returns early without extras, but fillViewStandard still runs, so the
		// reference row is filled even when no record is shown.
		fillViewRecord();
		fillViewStandard();
		
	}
	
	public void fillViewRecord(){
		// Without extras there is no record id, so the record row keeps whatever the layout
		// defines.
		if (null == getIntent().getExtras()) {
			return;
		}
		int _id = getIntent().getExtras().getInt("growthId");
		// The cursor is read with getString straight away, so the helper must return it already
		// positioned on the matching row.
		Cursor _cursor = GrowthRecordsHelper.getGrowthByID(this, _id);
		if (null != _cursor) {
			if (DailyParentingApplication.getCurAccountType(getApplicationContext()) == 2) {
				growthHeight.setText("身高："+_cursor.getString(_cursor.getColumnIndex("height")) + "cm");
				growthWeight.setText("体重："+_cursor.getString(_cursor.getColumnIndex("weight")) + "kg");
				growthHead.setText("头围："+_cursor.getString(_cursor.getColumnIndex("head")) + "cm");
				growthBust.setText("胸围："+_cursor.getString(_cursor.getColumnIndex("bust")) + "cm");
			}else{
				// In pregnancy mode the same height, weight, head and bust columns are shown under
				// pregnancy labels, and the show_who view is hidden.
				showWho.setVisibility(View.GONE);
				growthHeight.setText("宫高："+_cursor.getString(_cursor.getColumnIndex("height")) + "cm");
				growthWeight.setText("增重："+_cursor.getString(_cursor.getColumnIndex("weight")) + "kg");
				growthHead.setText("腹围："+_cursor.getString(_cursor.getColumnIndex("head")) + "cm");
				growthBust.setText("胎心："+_cursor.getString(_cursor.getColumnIndex("bust")) + "次/分");
			}
			_cursor.close();
		}
	}
	
	public void fillViewStandard(){
		if (DailyParentingApplication.getCurAccountType(getApplicationContext()) == 2) {

		    try {
		        // getDiffer splits the time since the birthday into year, month and day entries;
		        // any exception in this lookup, including a missing account or entry, is logged
		        // and leaves the reference row unfilled.
		        Map<String, Object> _map = DateUtils.getDiffer(DailyParentingApplication.getCurAccount(this).getBirthday());
                int _year = (Integer) _map.get("year");
                int _month = (Integer) _map.get("month");
                int _day = (Integer) _map.get("day");
                // a started month counts as the next month
                if (_day != 0) {
                    _month++;
                }
		        // For example, an age of 1 year 3 months 10 days looks up month 4 with year 1,
		        // while exactly 1 year 3 months looks up month 3.
		        Cursor _cursor = GrowthStandardHelper.getStandard(this, _month,_year,2, DailyParentingApplication.getCurAccount(this).getGender());
	            if (null != _cursor) {
	                // Baby ranges run from the -1sd to the 1sd column for height and weight, while
	                // head and bust show a single value each.
	                String _maxHeight = _cursor.getString(_cursor.getColumnIndex("height_1sd"));
	                String _leastHeight = _cursor.getString(_cursor.getColumnIndex("height_-1sd"));
	                String _maxWeight = _cursor.getString(_cursor.getColumnIndex("weight_1sd"));
	                String _leastWeight = _cursor.getString(_cursor.getColumnIndex("weight_-1sd"));
	                String _head = _cursor.getString(_cursor.getColumnIndex("head"));
	                String _bust = _cursor.getString(_cursor.getColumnIndex("bust"));
	                
	                growthDayHeight.setText("身高："+ _leastHeight+"~"+_maxHeight);
	                growthDayWeight.setText("体重："+ _leastWeight+"~"+_maxWeight);
	                growthDayHead.setText("头围："+ _head);
	                growthDayBust.setText("胸围："+ _bust);
	            }
		    }catch (Exception e) {
                LogUtils.e(TAG, "fillViewStandard Exception", e);
            }
		} else {

			// Pregnancy ranges are looked up by the current pregnancy week rather than by the
			// record's date: 40 less the weeks left until the due date.
			Cursor _cursor = PregnancyStandardHelper.getPregnancyStandard(this, 40 - DailyParentingApplication.getWeekFromNow2Pregnant());
			// For example, with 12 weeks left until the due date, week 28 is looked up.
			if (null != _cursor) {
				String _templeHighLeast = _cursor.getString(_cursor.getColumnIndex("temple_high_least"));
				String _templeHighMax = _cursor.getString(_cursor.getColumnIndex("temp_high_max"));
				String _weightLeast = _cursor.getString(_cursor.getColumnIndex("weight_least"));
				String _weightMax = _cursor.getString(_cursor.getColumnIndex("weight_max"));
				String _abdominalLeast = _cursor.getString(_cursor.getColumnIndex("abdominal_least"));
				String _abdominalMax = _cursor.getString(_cursor.getColumnIndex("abdominal_max"));
				String _fetalHeartLeast = _cursor.getString(_cursor.getColumnIndex("fetal_heart_least"));
				String _fetalHeartMax = _cursor.getString(_cursor.getColumnIndex("fetal_heart_max"));
				
				// A bound counts as present when it is non-null and not "0" after trimming; if
				// neither bound is present, the field shows a fixed label instead of a range. The
				// same test repeats for the other three fields, and setHint means the text appears
				// only while the view holds no text of its own.
				if((_templeHighLeast != null && !_templeHighLeast.trim().equals("0")) || (_templeHighMax != null && !_templeHighMax.trim().equals("0"))) {
					growthDayHeight.setHint("宫高："+ _templeHighLeast+"~"+_templeHighMax);
				} else {
					growthDayHeight.setHint("宫高：不明显");
				}
				
				if((_weightLeast != null && !_weightLeast.trim().equals("0")) || (_weightMax != null && !_weightMax.trim().equals("0"))) {
					growthDayWeight.setHint("增重："+ _weightLeast+"~"+_weightMax);
				} else {
					growthDayWeight.setHint("增重：不明显");
				}
				
				if((_abdominalLeast != null && !_abdominalLeast.trim().equals("0")) || (_abdominalMax != null && !_abdominalMax.trim().equals("0"))) {
					growthDayHead.setHint("腹围："+ _abdominalLeast+"~"+_abdominalMax);
				} else {
					growthDayHead.setHint("腹围：不明显");
				}
				
				if((_fetalHeartLeast != null && !_fetalHeartLeast.trim().equals("0")) || (_fetalHeartMax != null && !_fetalHeartMax.trim().equals("0"))) {
					growthDayBust.setHint("胎心："+ _fetalHeartLeast+"~"+_fetalHeartMax);
				} else {
					growthDayBust.setHint("胎心：不明显");
				}
				
				// The cursor is closed only when the helper returned one.
				_cursor.close();
			}
		}
	}
}
