/*
 * Edits the current account's type, due date or birthday, baby gender and location, then saves it.
 * onCreate fills the form from the shared current account and wires the date picker, the location
 * chooser (CityActivity, answered in onActivityResult) and the confirm button. modifyAccount
 * validates the form, writes every field into the shared account object and starts task 1. runTask
 * saves the account to the local database for the default user id and to the server otherwise.
 * notifyTaskCompleted then either returns to the home screen or reloads the stored account; the
 * Calendar field cal is shared by the date dialog and its listener.
 */
package com.jallerix.dailyparenting.activities.more;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.activities.CityActivity;
import com.jallerix.dailyparenting.activities.home.DailyParentingActivity;
import com.jallerix.dailyparenting.db.AccountHelper;
import com.jallerix.dailyparenting.db.AddressHelper;
import com.jallerix.dailyparenting.http.AccountHttpHelper;
import com.jallerix.dailyparenting.setting.ProjectConfig;
import com.jallerix.dailyparenting.util.DateUtils;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.util.NetworkUtils;
import com.jallerix.dailyparenting.util.ToastUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

/**
 * Lets the signed-in user change account type (mother or baby), the due date or birthday, the
 * baby's gender and location. Edits are written into the shared current account, then saved
 * locally or on the server; a failed save reads the account back as stored.
 */
public class ModifyAccountInfoActivity extends BaseActivity {

	public static final int DATE = 0;
	public static final int TIME = 1;
	
	private TextView usernameTv;

	private TextView birthdayTv;

	private TextView birthplaceTv;

	/**
	 * Date the picker opens on. It starts at the current time and is moved to the stored birthday
	 * or due date in onCreate; if that text fails to parse it stays at now. onDateSet updates it,
	 * so reopening the dialog starts from the last chosen date.
	 */
	private Calendar cal = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);

	private Button btnDetermine;

	private TextView userTypeTv;

	private RadioButton motherButton;
	private RadioButton babyButton;
	private RadioGroup radioGroup;

	/**
	 * Location ids sent to and returned from CityActivity; they start from the current account and
	 * are copied into it on save.
	 */
	private int provinceId;
	private int cityId;
	private int districtId;

	/**
	 * Names of the chosen location; null until CityActivity returns a result, so the first chooser
	 * launch passes null names.
	 */
	private String provinceName;
	private String cityName;
	private String districtName;

	/**
	 * Request code for the location chooser; onActivityResult acts on any RESULT_OK without
	 * comparing it.
	 */
	private static final int REQUESTCODE = 1;

	private LinearLayout babySexLinear;
	RadioGroup regstatusRadiogroupSex;
	private RadioButton modifyRadioBabyBoy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_account);

		getCurActionBar().setTitle(R.string.modify_account);
		getCurActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		radioGroup = (RadioGroup) findViewById(R.id.type);
		motherButton = (RadioButton) findViewById(R.id.mother_button);
		babyButton = (RadioButton) findViewById(R.id.baby_button);
		usernameTv = (TextView) findViewById(R.id.username);
		userTypeTv = (TextView) findViewById(R.id.user_type);
		birthdayTv = (TextView) findViewById(R.id.tv_date);
		birthplaceTv = (TextView) findViewById(R.id.tv_birthplace);
		btnDetermine = (Button) findViewById(R.id.btn_determine);
		babySexLinear=(LinearLayout) findViewById(R.id.modify_baby_sex_linear);
		regstatusRadiogroupSex =(RadioGroup) findViewById(R.id.modify_radiogroup_sex);
		modifyRadioBabyBoy=(RadioButton) findViewById(R.id.modify_radio_baby_boy);
		// Saving is refused offline even for the local-only account, whose save in runTask goes
		// only to the database.
		btnDetermine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkUtils
						.isNetworkConnected(getApplicationContext())) {
					ToastUtils.show(getApplicationContext(),
							R.string.network_not_available);
				} else {
					modifyAccount();
				}

			}
		});

		// Switching the type relabels the date field and shows the gender row only for a baby
		// account; the date text is kept, so a due date entered as mother is validated as a
		// birthday after switching.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (motherButton.getId() == checkedId) {
							userTypeTv.setText(R.string.pregnancy_birthday);
							babySexLinear.setVisibility(View.GONE);
						} else if (babyButton.getId() == checkedId) {
							userTypeTv.setText(R.string.baby_birthday);
							babySexLinear.setVisibility(View.VISIBLE);
						}
					}
				});
		// Gender 1 checks the boy button and 0 the girl button; any other value leaves both
		// unchecked, which modifyAccount later saves as 0.
		if (DailyParentingApplication.getCurAccountGender(getApplicationContext())==1) {
			((RadioButton)findViewById(R.id.modify_radio_baby_boy)).setChecked(true);
		} else if(DailyParentingApplication.getCurAccountGender(getApplicationContext())==0){
			((RadioButton)findViewById(R.id.modify_radio_bady_girl)).setChecked(true);
		}
		usernameTv.setText(DailyParentingApplication.getCurAccount(
				getApplicationContext()).getUsername());
		provinceId = DailyParentingApplication.getCurAccount(
				getApplicationContext()).getProvinceId();
		cityId = DailyParentingApplication
				.getCurAccount(getApplicationContext()).getCityId();
		districtId = DailyParentingApplication
				.getCurAccount(getApplicationContext()).getDistrictId();
		birthplaceTv.setText(AddressHelper.getAddress(this, provinceId, cityId,
				districtId));

		// account type 2 is a baby account, otherwise a pregnant mother
		if (DailyParentingApplication.getCurAccountType(getApplicationContext()) == 2) {
			// Checking the button fires the listener above, which sets the same label and
			// gender-row visibility.
			babyButton.setChecked(true);
			userTypeTv.setText(R.string.baby_birthday);
			String _birthday = DailyParentingApplication.getCurAccount(this)
					.getBirthday();
			birthdayTv.setText(_birthday);
			babySexLinear.setVisibility(View.VISIBLE);			
			try {
				cal.setTimeInMillis(DateUtils.parse(_birthday).getTime());
			} catch (ParseException e) {
				LogUtils.e(TAG, "cal ParseException", e);
			}
		} else {
			motherButton.setChecked(true);
			userTypeTv.setText(R.string.pregnancy_birthday);
			String _pregnantDay = DailyParentingApplication.getCurAccount(this)
					.getPregnantDay();
			birthdayTv.setText(_pregnantDay);
			babySexLinear.setVisibility(View.GONE);			
			try {
				cal.setTimeInMillis(DateUtils.parse(_pregnantDay).getTime());
			} catch (ParseException e) {
				LogUtils.e(TAG, "cal ParseException 2", e);
			}
		}
		birthdayTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buildDateOrTimeDialog();
			}
		});

		birthplaceTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current selection with register set to false; the reply comes back in
				// onActivityResult.
				Intent _intent = new Intent(ModifyAccountInfoActivity.this,
						CityActivity.class);
				_intent.putExtra("register", false);
				_intent.putExtra("provinceId", provinceId);
				_intent.putExtra("cityId", cityId);
				_intent.putExtra("districtId", districtId);
				_intent.putExtra("provinceName", provinceName);
				_intent.putExtra("cityName", cityName);
				_intent.putExtra("districtName", districtName);
				startActivityForResult(_intent, REQUESTCODE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Copies the six extras back; missing ids default to 0. With all three names null the
		// field shows the fixed location label, otherwise the province, city and district names
		// joined without separators.
		if (resultCode == Activity.RESULT_OK) {
			provinceName = data.getStringExtra("provinceName");
			cityName = data.getStringExtra("cityName");
			districtName = data.getStringExtra("districtName");
			provinceId = data.getIntExtra("provinceId", 0);
			cityId = data.getIntExtra("cityId", 0);
			districtId = data.getIntExtra("districtId", 0);

			if (provinceName == null && cityName == null && districtName == null) {
				birthplaceTv.setText("所在地");
			} else {
				birthplaceTv.setText(new StringBuilder().append(provinceName)
						.append(cityName).append(districtName));
			}
		}
	}

	/**
	 * Positive answer of the due-date-is-today dialog in modifyAccount: it only switches the form
	 * to a baby account through the radio listener, so the user must pick the birthday and confirm
	 * again.
	 */
	private DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			babyButton.setChecked(true);
		}

	};

	/**
	 * Validates the form, copies it into the shared current account, then starts the save. Checks
	 * run in order: non-empty date, non-empty location, then the date rule for the chosen type;
	 * each failure shows a message and returns before anything is written.
	 */
	protected void modifyAccount() {
		String _birthday = birthdayTv.getText().toString();
		String _birthplace = birthplaceTv.getText().toString();
		if (_birthday.trim().equals("")) {
			// The empty-date message follows the stored account type, not the radio button
			// currently checked.
			if (DailyParentingApplication.getCurAccountType(getApplicationContext()) == 2) {
				ToastUtils.show(getApplicationContext(), "宝宝出生时间不能为空，请重新输入");
			} else {
				ToastUtils.show(getApplicationContext(), "预产期时间不能为空，请重新输入");
			}
			return;
		}
		if (_birthplace.trim().equals("")) {
			ToastUtils.show(getApplicationContext(), "所在地不能为空，请重新输入");
			return;
		}

		LogUtils.ii(TAG, "" + babyButton.isChecked() + motherButton.isChecked());
		// Type 2 is baby and 1 is mother, matching the getCurAccountType check in onCreate.
		int _type = babyButton.isChecked() ? 2 : 1;
		if (_type == 2) {
			if (!DateUtils.isBirthdayValid(_birthday)) {
				ToastUtils.show(getApplicationContext(), "宝宝生日输入有误");
				return;
			}	
		} else {
			// A due date equal to today stops the save and offers to switch to a baby account;
			// this runs before the due-date validity check.
			if (DateUtils.isToday(_birthday)) {
				showConfirmDialog(
						getString(R.string.app_name),
						"恭喜您！今天已经做妈妈了，建议您将用户状态改为宝宝妈，这样才能获取更多宝宝成长资讯哟！",
						positiveListener, false);
				return;
			}	
			if (!DateUtils.isPregnantDateValid(_birthday)) {
				ToastUtils.show(getApplicationContext(), "预产期输入有误");
				return;
			}
		}

		// Gender is 1 only when the boy button is checked; a mother account, or one with no gender
		// picked, saves 0.
		int _gender = modifyRadioBabyBoy.isChecked() ? 1 : 0;

		// From here the shared account is changed in place before the save result is known;
		// notifyTaskCompleted reloads it from the database if the save fails.
		DailyParentingApplication.getCurAccount(getApplicationContext())
				.setType(_type);
		DailyParentingApplication
				.getCurAccount(getApplicationContext())
				.setId(DailyParentingApplication.getCurAccount(this).getId());
		DailyParentingApplication.getCurAccount(getApplicationContext())
				.setUsername(usernameTv.getText().toString());
		DailyParentingApplication
				.getCurAccount(getApplicationContext())
				.setPassword(
						DailyParentingApplication.getCurAccount(this)
								.getPassword());
		DailyParentingApplication.getCurAccount(getApplicationContext())
				.setGender(_gender);
		DailyParentingApplication.getCurAccount(getApplicationContext())
				.setProvinceId(provinceId);
		DailyParentingApplication.getCurAccount(getApplicationContext()).setCityId(
				cityId);
		DailyParentingApplication.getCurAccount(getApplicationContext())
				.setDistrictId(districtId);
		// Only the date matching the type is written; the other date field keeps its previous
		// value.
		if (_type == 2) {
			DailyParentingApplication.getCurAccount(getApplicationContext())
					.setBirthday(_birthday);
		} else {
			DailyParentingApplication.getCurAccount(getApplicationContext())
					.setPregnantDay(_birthday);
		}

		// Task id 1 selects the save branch in runTask and the result handling in
		// notifyTaskCompleted.
		startTask(1, R.string.loading);
	}

	@Override
	protected int runTask(int taskId) {
		int result;
		if (taskId == 1) {
			// the local-only account is stored in the database, others go to the server
			if (DailyParentingApplication.getCurAccountId(getApplicationContext()) == ProjectConfig.DEFAULT_USERID) {
				if (AccountHelper.updateAccount(getApplicationContext(),
						DailyParentingApplication
								.getCurAccount(getApplicationContext()))) {
					result = 1;
				} else {
					result = 2;
				}
			} else {
				try {
					if (AccountHttpHelper.modifyAccount(this,
							DailyParentingApplication.getCurAccount(this))) {
						result = 1;
					} else {
						result = 2;
					}
				} catch (IOException e) {
					LogUtils.e(TAG, "modifyAccount IOException", e);
					result = 2;
				}
			}
		} else {
			result = super.runTask(taskId);
		}
		return result;

	}

	@Override
	protected void notifyTaskCompleted(int taskId) {
		super.notifyTaskCompleted(taskId);

		// 1 is the success value runTask returns. The home activity is brought forward with
		// CLEAR_TOP, which removes activities above it, and with modify set to true, and this
		// screen finishes.
		if (taskId == 1) {
			ToastUtils.show(getApplicationContext(), R.string.update_info_success);
			Intent intent = new Intent(this, DailyParentingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("modify", true);
			startActivity(intent);
			finish();
		} else {
			// The edits were written into the shared current account before the save; it is read
			// back as stored, so the rest of the app shows no value that was not saved.
			DailyParentingApplication.setCurAccount(AccountHelper.getAccountById(getApplicationContext(),
					DailyParentingApplication.getCurAccountId(getApplicationContext())));
			ToastUtils.show(getApplicationContext(), R.string.update_info_fail);
		}
	}

	/**
	 * Calendar months and DatePickerDialog months both count from 0, so cal's month passes
	 * straight through; index 2 opens March.
	 */
	protected void buildDateOrTimeDialog() {
		DatePickerDialog dateDialog = new DatePickerDialog(this, listener,
				cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));
		dateDialog.show();
	}

	/**
	 * Stores the picked day in cal and shows it formatted by DateUtils.format; this text is what
	 * modifyAccount parses and validates, and cal keeps its time-of-day fields.
	 */
	protected DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, monthOfYear);
			cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			birthdayTv.setText(DateUtils.format(cal.getTime()));
		}

	};
}
