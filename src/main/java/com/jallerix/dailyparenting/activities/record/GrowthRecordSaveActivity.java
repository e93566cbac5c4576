/*
 * Lets the user enter one measurement, picked by the type extra, either by typing it or by
 * dragging a ruler image inside a scroll view, then sends it through RecordHttpHelper and stores
 * it locally through GrowthRecordsHelper. The text field and the ruler are kept in step. The text
 * watcher and onResume turn the typed value into a scroll offset, and the touch listener turns the
 * scroll offset back into text, with the touching flag keeping the two from looping. onCreate
 * picks the layout and ruler range, then initViews runs before initValues, which fills the field
 * from a passed record or from the ruler minimum. onSubmit checks the values and the date, may
 * turn an addition into an update of a record already saved on that date, and starts task 1 or 2,
 * whose outcome runTask returns and notifyTaskCompleted acts on.
 */
package com.jallerix.dailyparenting.activities.record;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.db.GrowthRecordsHelper;
import com.jallerix.dailyparenting.http.RecordHttpHelper;
import com.jallerix.dailyparenting.models.GrowthRecord;
import com.jallerix.dailyparenting.util.DateUtils;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.util.NetworkUtils;
import com.jallerix.dailyparenting.util.ToastUtils;
import com.jallerix.dailyparenting.util.Util;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

public class GrowthRecordSaveActivity extends BaseActivity {

	private EditText inputEditText;
	/**
	 * Typed as FrameLayout so it can hold either the HorizontalScrollView used for weight (type 1)
	 * or the ScrollView used for the other types. Both are found under the same id.
	 */
	private FrameLayout scrollView;
	private TextView recordAddTimeSaveBtn;
	private TextView timeTextView;
	private TextView timeBtn;

	/**
	 * Which measurement this screen edits, as the switches in onSubmit map it: 0 height, 1 weight,
	 * 2 head, 3 bust.
	 */
	private int type = 0;
	/**
	 * Ruler image. Its measured size minus the scroll view's measured size gives maxScroll.
	 */
	private ImageView keduView;

	/**
	 * True from ACTION_DOWN to ACTION_UP on the ruler. While it is true, text changes do not move
	 * the ruler.
	 */
	private boolean touching = false;
	/**
	 * Largest scroll offset of the ruler in pixels. It is set when the runnables posted by the
	 * text watcher or onResume run, and the touch listener divides by it.
	 */
	private int maxScroll;
	private int rulerMin;
	private int rulerMax;
	/**
	 * Bounds from Util.getMaxAndMin for this type and for the age in whole years at the record
	 * date. onSubmit uses them for its final range check.
	 */
	private float validMin;
	private float validMax;
	private GrowthRecord record;
	/**
	 * True when no record was passed in. It decides between task 1 (add) and task 2 (update), and
	 * onSubmit clears it when the chosen date already has a saved record.
	 */
	private boolean flagAddRecord;
	/**
	 * True when a record was passed in but its field for this type is null, empty or "0". The
	 * screen is then titled as an addition, while the save still goes through task 2.
	 */
	private boolean flagAddRecord2;
	/**
	 * Whole years from the account's birthday (account type 2) or its pregnancy date (other types)
	 * to the record date, taken from getDiffer. If parsing fails it keeps its previous value.
	 */
	private int curyear = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Account type 2 uses the growth layouts, any other type the pregnancy layouts; rulerMin..rulerMax
		// is the value range the ruler spans for that layout.
		type = getIntent().getIntExtra("type", 0);
		if (DailyParentingApplication.getCurAccountType(getApplicationContext()) == 2) {
			switch (type) {
			case 1:
				setContentView(R.layout.activity_record_growth_add_weight);
				rulerMin = 0;
				rulerMax = 20;
				break;

			case 2:
				setContentView(R.layout.activity_record_growth_add_head);
				rulerMin = 20;
				rulerMax = 60;
				break;

			case 3:
				setContentView(R.layout.activity_record_growth_add_bust);
				rulerMin = 20;
				rulerMax = 60;
				break;

			default:
				setContentView(R.layout.activity_record_growth_add_height);
				rulerMin = 30;
				rulerMax = 110;
				break;
			}
		} else {
			switch (type) {
			case 1:
				setContentView(R.layout.activity_record_pregnancy_add_weight);
				rulerMin = 0;
				rulerMax = 20;
				break;

			case 2:
				setContentView(R.layout.activity_record_pregnancy_add_head);
				rulerMin = 60;
				rulerMax = 110;
				break;

			case 3:
				setContentView(R.layout.activity_record_pregnancy_add_bust);
				rulerMin = 100;
				rulerMax = 200;
				break;

			default:
				setContentView(R.layout.activity_record_pregnancy_add_height);
				rulerMin = 0;
				rulerMax = 60;
				break;
			}
		}

		// The up button acts like back and leaves without saving.
		this.getCurActionBar().setUpListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		// initViews must come first. initValues sets the input text, which fires the watcher,
		// which posts to scrollView, and it also attaches listeners to the views initViews looks
		// up.
		initViews();
		initValues();
	}

	/**
	 * The watcher added here only fires on later text changes, so scrollView can be assigned after
	 * it within this method.
	 */
	public void initViews() {
		inputEditText = (EditText) this.findViewById(R.id.record_add_text);
		inputEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(final Editable s) {
				// Skipped while the finger is down, because the touch listener writes the text
				// itself and scrolling back here would fight the drag. Skipped too for a text with no
				// digit yet (empty, or a lone "."), which is no number.
				if (!touching&&s!=null&&s.toString().matches(".*[0-9].*")) {
					// Posted so the sizes are read later on the UI thread, not during the text
					// change itself, when the first layout may not have measured the views yet.
					scrollView.post(new Runnable() {
						
						@Override
						public void run() {
							if (type == 1) {
								maxScroll = keduView.getMeasuredWidth()
										- scrollView.getMeasuredWidth();
								// Maps the value linearly onto 0..maxScroll. Example: maxScroll
								// 600, range 0..20 and text "5" give 600*5/20 = 150.
								int scrollX = (int) ((maxScroll / 1f)
										* (Float.parseFloat(inputEditText
												.getText().toString()) - rulerMin)
										/ (rulerMax - rulerMin));
								scrollView.scrollTo(scrollX, 0);
							} else {
								// The vertical ruler is inverted, so rulerMax sits at scroll 0.
								// Example: maxScroll 800, range 30..110, text "70" gives scrollY
								// 800 - 800*40/80 = 400.
								maxScroll = keduView.getMeasuredHeight()
										- scrollView.getMeasuredHeight();
								int scrollY = (int) (maxScroll
										- maxScroll
										* (Float.parseFloat(inputEditText
												.getText().toString()) - rulerMin)
										/ (rulerMax - rulerMin));
								scrollView.scrollTo(0, scrollY);
							}
						}
					});
					
				}
			}
		});
		// Weight scrolls sideways and every other type scrolls up and down. The scroll math and
		// the touch listener branch on type 1 in the same way.
		if (type == 1) {
			scrollView = (HorizontalScrollView) this
					.findViewById(R.id.record_add_scrollview);
		} else {
			scrollView = (ScrollView) this
					.findViewById(R.id.record_add_scrollview);
		}
		recordAddTimeSaveBtn = (TextView) this
				.findViewById(R.id.record_add_time_save_btn);
		timeTextView = (TextView) this.findViewById(R.id.record_add_time_text);
		timeBtn = (TextView) this.findViewById(R.id.record_add_time_btn);

		keduView = (ImageView) this.findViewById(R.id.record_add_keduview);
	}

	/**
	 * Decides between add and edit from the record extra, then seeds the input text, which through
	 * the watcher also positions the ruler.
	 */
	public void initValues() {
		if (this.getIntent().getSerializableExtra("record") == null) {
			flagAddRecord = true;
			this.getCurActionBar().setTitle("添加记录");
			timeTextView.setText(DateUtils.format(new Date()));
			record = new GrowthRecord();
			// A new record starts at the ruler's low end, so a range of 30..110 shows "30".
			inputEditText.setText((rulerMin + 0) + "");
		} else {
			record = (GrowthRecord) this.getIntent().getSerializableExtra(
					"record");
			// The passed record is tied to the current account, so the save goes under it.
			record.setAccount_id(DailyParentingApplication
					.getCurAccountId(getBaseContext()));
			timeTextView.setText(record.getCreateddate());
			flagAddRecord = false;
			if (record.getTypeItem(type) == null
					|| "".equals(record.getTypeItem(type))
					|| "0".equals(record.getTypeItem(type))) {
				flagAddRecord2 = true;
				this.getCurActionBar().setTitle("添加记录");
			} else {
				flagAddRecord2 = false;
				this.getCurActionBar().setTitle("修改记录");
			}
			// A null or empty field has no number to show, so the input starts as an addition's does.
			switch (TextUtils.isEmpty(record.getTypeItem(type)) ? -1 : type) {
			case 0:
				// Parsing and printing the stored string normalizes it, so "50" shows as "50.0".
				inputEditText.setText(Float.parseFloat(record.getHeight()) + "");
				break;
			case 1:
				inputEditText.setText(Float.parseFloat(record.getWeight()) + "");
				break;
			case 2:
				inputEditText.setText(Float.parseFloat(record.getHead()) + "");
				break;
			case 3:
				inputEditText.setText(Float.parseFloat(record.getBust()) + "");
				break;
			default:
				inputEditText.setText((rulerMin + 0) + "");
				break;
			}
		}
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the scroll view still handle the event and scroll. The text
				// is recomputed from its current offset on every touch event, not only on release.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touching = true;
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					touching = false;
				}
				if (type == 1) {
					// Multiplying by 10 in integer math and then dividing by 10f keeps one
					// decimal. Example: scrollX 150, maxScroll 600 and range 0..20 give 30000/600
					// = 50, then 5.0, so the text is "5.0".
					inputEditText.setText((scrollView.getScrollX()
							* (rulerMax - rulerMin) * 10 / maxScroll / 10.f + rulerMin)
							+ "");

				} else if (DailyParentingApplication
						.getCurAccountType(getApplicationContext()) == 1
						&& type == 3) {
					// For account type 1 with type 3 the whole expression stays integer, so the
					// text is a whole number. Example: maxScroll 800, scrollY 300 and range
					// 100..200 give 500*100/800 = 62, plus 100 is "162".
					inputEditText.setText(((maxScroll - scrollView
							.getScrollY()) * (rulerMax - rulerMin) / maxScroll + rulerMin)
							+ "");
				} else {
					// This is inverted like the watcher's mapping and keeps one decimal. Example:
					// maxScroll 800, scrollY 400 and range 30..110 give 400*80*10/800 = 400, then
					// 40.0, plus 30 is "70.0".
					inputEditText.setText(((maxScroll - scrollView
							.getScrollY()) * (rulerMax - rulerMin) * 10 / maxScroll
							/ 10.f + rulerMin)
							+ "");

				}

				return false;
			}
		});

		timeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GregorianCalendar _calendar;
				try {
					// Opens the picker on the shown date, read as year-month-day with a 1-based
					// month. Any text that does not parse that way falls back to today.
					String[] ymd = timeTextView.getText().toString().trim()
							.split("-");
					_calendar = new GregorianCalendar(Integer
							.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1,
							Integer.parseInt(ymd[2]));
				} catch (Exception e) {
					_calendar = new GregorianCalendar();
				}

				DatePickerDialog datePickerDialog = new DatePickerDialog(
						GrowthRecordSaveActivity.this,

						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// The picker's 0-based month is shifted back to 1-based. The date
								// is written unpadded, so a single-digit month or day has no
								// leading zero.
								String _date = year + "-" + (monthOfYear + 1)
										+ "-" + dayOfMonth;

								timeTextView.setText(_date);
							}
						}, _calendar.get(Calendar.YEAR), _calendar
								.get(Calendar.MONTH), _calendar
								.get(Calendar.DAY_OF_MONTH)

				);
				datePickerDialog.show();
			}
		});

		recordAddTimeSaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSubmit();
			}
		});

	}

	@Override
	protected void onResume() {
		// Repeats the watcher's value-to-offset mapping each time the activity resumes. This lines
		// the ruler up with the text and refreshes maxScroll, which the touch listener divides by.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				// As in the text watcher, a text with no digit (the field left empty, or a lone ".")
				// moves nothing.
				if (!inputEditText.getText().toString().matches(".*[0-9].*")) {
					return;
				}
				if (type == 1) {
					maxScroll = keduView.getMeasuredWidth()
							- scrollView.getMeasuredWidth();
					int scrollX = (int) ((maxScroll / 1f)
							* (Float.parseFloat(inputEditText.getText()
									.toString()) - rulerMin) / (rulerMax - rulerMin));
					scrollView.scrollTo(scrollX, 0);
				} else {
					maxScroll = keduView.getMeasuredHeight()
							- scrollView.getMeasuredHeight();
					int scrollY = (int) (maxScroll - maxScroll
							* (Float.parseFloat(inputEditText.getText()
									.toString()) - rulerMin) / (rulerMax - rulerMin));
					scrollView.scrollTo(0, scrollY);
				}
			}
		});
		super.onResume();
	}

	// Task ids and results: 1 = add, 2 = update, 3 = failed
	@Override
	protected int runTask(int taskId) {
		// Task 1 first pushes pending local data, then adds the record remotely. A positive id
		// becomes the record's id. Anything else, including an IOException that leaves recordId at
		// 0, gives result 3.
		int result = 1;
		if (taskId == 1) {

			GrowthRecordsHelper.submitLocaleDatas(this);

			int recordId = 0;
			try {

				recordId = RecordHttpHelper.addGrowRecord(getBaseContext(),
						DailyParentingApplication.getCurAccountId(this), record);

			} catch (IOException e) {
				LogUtils.e(TAG, "addGrowRecord IOException", e);
			}

			if (recordId > 0) {
				record.setId(recordId);
			} else {
				result = 3;
			}

		} else if (taskId == 2) {
			// Task 2 returns 2 only when updateGrowRecord reports success. A false result and an
			// IOException both fall through to 3.
			GrowthRecordsHelper.submitLocaleDatas(this);

			try {
				if (RecordHttpHelper.updateGrowRecord(
						getBaseContext(),
						DailyParentingApplication.getCurAccountId(this),
						record)) {
					return 2;
				}
			} catch (IOException e) {
				LogUtils.e(TAG, "updateGrowRecord IOException", e);
			}
			result = 3;
		} else {
			// Other task ids are handled by BaseActivity.
			result = super.runTask(taskId);
		}
		return result;
	}

	@Override
	protected void notifyTaskCompleted(int taskId) {

		// Ids 1 and 2 store the record locally, by add or by update, and close the screen. Id 3
		// only shows a message and keeps the screen open so the user can retry.
		super.notifyTaskCompleted(taskId);

		if (taskId == 1) {
			GrowthRecordsHelper.addGrowthRecord(this, record, 0);
			ToastUtils.show(getApplicationContext(), "添加成功!");
			finish();
		} else if (taskId == 2) {
			GrowthRecordsHelper.updateGrowthRecords(this, record, 0);
			if (flagAddRecord2) {
				ToastUtils.show(getApplicationContext(), "操作成功!");
			} else {
				ToastUtils.show(getApplicationContext(), "操作成功!");
			}
			finish();
		} else if (taskId == 3) {
			if (flagAddRecord) {
				ToastUtils.show(getApplicationContext(), "网络不给力!");
			} else {
				ToastUtils.show(getApplicationContext(), "网络不给力!");
			}

		}

	}

	/**
	 * Starts from the record's four stored values and replaces only the one for this type with the
	 * input text.
	 */
	public void onSubmit() {
		String height = record.getHeight();
		String weight = record.getWeight();
		String bust = record.getBust();
		String head = record.getHead();

		switch (type) {
		case 0:
			height = inputEditText.getText().toString();
			break;
		case 1:
			weight = inputEditText.getText().toString();
			break;
		case 2:
			head = inputEditText.getText().toString();
			break;
		case 3:
			bust = inputEditText.getText().toString();
			break;

		default:
			break;
		}

		// Missing values become "0", so each passes the number patterns below.
		if (weight == null || weight.trim().equals("")) {
			weight = "0";
		}
		if (height == null || height.trim().equals("")) {
			height = "0";
		}
		if (head == null || head.trim().equals("")) {
			head = "0";
		}
		if (bust == null || bust.trim().equals("")) {
			bust = "0";
		}

		String date = timeTextView.getText().toString();
		
		if (DailyParentingApplication.getCurAccountType(getApplicationContext()) == 2) {
			// Each value needs 1 to 3 whole digits, optionally followed by one character and at
			// most 2 more digits. For example, "105.25" and "8" pass and "1000" fails. The first
			// value that fails stops the submit with a message naming that field.
			if (!height.matches("^[0-9]{1,3}.[0-9]{0,2}$")
					&& !height.matches("^[0-9]{1,3}$")) {
				ToastUtils.show(getApplicationContext(), "身高输入有误");
				return;
			}
			if (!weight.matches("^[0-9]{1,3}.[0-9]{0,2}$")
					&& !weight.matches("^[0-9]{1,3}$")) {
				ToastUtils.show(getApplicationContext(), "体重输入有误");
				return;
			}
			if (!head.matches("^[0-9]{1,3}.[0-9]{0,2}$")
					&& !head.matches("^[0-9]{1,3}$")) {
				ToastUtils.show(getApplicationContext(), "头围输入有误");
				return;
			}
			if (!bust.matches("^[0-9]{1,3}.[0-9]{0,2}$")
					&& !bust.matches("^[0-9]{1,3}$")) {
				ToastUtils.show(getApplicationContext(), "胸围输入有误");
				return;
			}

			// An empty date means today; otherwise it must be valid and pass isNotBefore against the
			// account birthday.
			if (date.trim().equals("")) {
				date = DateUtils.getTodayStr();
			} else {
				if (!date.trim().equals("") && !DateUtils.isBirthdayValid(date)) {
					ToastUtils.show(getApplicationContext(),
							"对不起 ！您输入的日期有误，请重新输入");
					return;
				} else if (!date.trim().equals("")
						&& !DateUtils.isNotBefore(date,
								DailyParentingApplication
										.getCurAccount(this).getBirthday())) {
					ToastUtils.show(getApplicationContext(),
							"对不起 ！您输入的日期有误，请重新输入");
					return;
				}
			}
		} else {
			

			// This branch checks the same patterns under its own field labels. It checks the date
			// only with isAddRecordDateValid, with no lower bound from a birthday.
			if (!height.matches("^[0-9]{1,3}.[0-9]{0,2}$")
					&& !height.matches("^[0-9]{1,3}$")) {
				ToastUtils.show(getApplicationContext(), "宫高输入有误");
				return;
			}
			if (!weight.matches("^[0-9]{1,3}.[0-9]{0,2}$")
					&& !weight.matches("^[0-9]{1,3}$")) {
				ToastUtils.show(getApplicationContext(), "体重输入有误");
				return;
			}
			if (!head.matches("^[0-9]{1,3}.[0-9]{0,2}$")
					&& !head.matches("^[0-9]{1,3}$")) {
				ToastUtils.show(getApplicationContext(), "腹围输入有误");
				return;
			}
			if (!bust.matches("^[0-9]{1,3}.[0-9]{0,2}$")
					&& !bust.matches("^[0-9]{1,3}$")) {
				ToastUtils.show(getApplicationContext(), "胎心输入有误");
				return;
			}
			if (date.trim().equals("")) {
				date = DateUtils.getTodayStr();
			} else {
				if (!date.trim().equals("")
						&& !DateUtils.isAddRecordDateValid(date)) {
					ToastUtils.show(getApplicationContext(),
							"对不起 ！您输入的日期有误，请重新输入");
					return;
				}
			}
		}

		// Adding on a date that already has a record turns this into an update of that date's
		// record from getGrowthRecordLists, its date compared as isAddedRecordByDate compares it.
		if (flagAddRecord
				&& GrowthRecordsHelper.isAddedRecordByDate(getBaseContext(),
						date)) {
			flagAddRecord = false;
			try {
				// The date goes through parse and format so that the prefix match against the
				// stored createddate works. If no stored record matches, the current record stays
				// in use and is still saved as an update, because flagAddRecord is now false.
				String _day = DateUtils.format(DateUtils.parse(date));
				for (GrowthRecord _record : GrowthRecordsHelper
						.getGrowthRecordLists(getApplicationContext())) {
					if (_record.getCreateddate().startsWith(_day)) {
						record = _record;
						break;
					}
				}
			} catch (Exception e) {
				LogUtils.e(TAG, "onSubmit Exception", e);
			}
		}

		// The new value is written only into this type's field, so a record found above keeps its
		// other measurements.
		switch (type) {
		case 0:
			record.setHeight(height);
			break;
		case 1:
			record.setWeight(weight);
			break;
		case 2:
			record.setHead(head);
			break;
		case 3:
			record.setBust(bust);
			break;

		default:
			break;
		}

		// Blank fields on the record itself, as in a freshly created one, are saved as "0".
		if (record.getHeight() == null || "".equals(record.getHeight())) {
			record.setHeight("0");
		}
		if (record.getWeight() == null || "".equals(record.getWeight())) {
			record.setWeight("0");
		}
		if (record.getHead() == null || "".equals(record.getHead())) {
			record.setHead("0");
		}
		if (record.getBust() == null || "".equals(record.getBust())) {
			record.setBust("0");
		}

		record.setType(DailyParentingApplication
				.getCurAccountType(getApplicationContext()));
		record.setAccount_id(DailyParentingApplication
				.getCurAccountId(getApplicationContext()));

		record.setCreateddate(date);

		// A null, empty or "0" value for this type is refused before any range lookup.
		if (record.getTypeItem(type) == null
				|| "".equals(record.getTypeItem(type))
				|| "0".equals(record.getTypeItem(type))) {

			ToastUtils.show(getApplicationContext(), "是不是选错了？重选一次");
		} else {
			if (DailyParentingApplication
					.getCurAccountType(getApplicationContext()) == 2) {
				try {
					// The year count comes from the "year" entry of getDiffer's map. Any failure
					// leaves curyear unchanged, so the previous submit's year, or 0, is used for
					// the range.
					curyear = Integer.parseInt(DateUtils
							.getDiffer(
									DailyParentingApplication.getCurAccount(
											getApplicationContext())
											.getBirthday(), date)
							.get("year").toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If no range is returned, validMin and validMax keep their old values; at their initial
				// 0, every input is then rejected.
				Map<String, String> range = Util.getMaxAndMin(
						DailyParentingApplication
								.getCurAccountType(getApplicationContext()),
						type, curyear);
				if (range != null) {
					validMax = Float.parseFloat(null == range.get("max") ? ""
							: range.get("max"));
					validMin = Float.parseFloat(null == range.get("min") ? ""
							: range.get("min"));
				}
			} else {
				try {
					curyear = Integer.parseInt(DateUtils
							.getDiffer(
									DailyParentingApplication.getCurAccount(
											getApplicationContext())
											.getPregnantDay(), date)
							.get("year").toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Map<String, String> range = Util.getMaxAndMin(
						DailyParentingApplication
								.getCurAccountType(getApplicationContext()),
						type, curyear);
				if (range != null) {
					validMax = Float.parseFloat(null == range.get("max") ? ""
							: range.get("max"));
					validMin = Float.parseFloat(null == range.get("min") ? ""
							: range.get("min"));
				}
			}

			// Valid input must satisfy validMin < value <= validMax.
			if (inputEditText.getText().toString() == null
					|| inputEditText.getText().toString().equals("")
					|| Float.parseFloat(inputEditText.getText().toString()) <= validMin
					|| Float.parseFloat(inputEditText.getText().toString()) > validMax) {

				ToastUtils.show(getApplicationContext(), "是不是选错了？重选一次");
			} else {
				// Without a network connection no task is started and no message is shown.
				if (NetworkUtils.isNetworkConnected(this)) {

					if (flagAddRecord) {
						startTask(1, R.string.loading);
					} else {
						startTask(2, R.string.loading);
					}

				}
			}

		}
	}
}
