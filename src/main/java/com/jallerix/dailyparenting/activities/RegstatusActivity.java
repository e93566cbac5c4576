/*
 * Lets a user start without an account by choosing a type (preparing for pregnancy or baby), a
 * date and a location, then saves a local account and opens the home screen. onCreate wires the
 * widgets and checks the baby option, and onCheckedChanged turns that check into type. The date
 * picker fills cal and CityActivity fills the location fields. registstatus validates them, writes
 * preferences and the database, and records a Umeng event, while a link leads to LoginActivity for
 * existing users.
 */
package com.jallerix.dailyparenting.activities;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.home.DailyParentingActivity;
import com.jallerix.dailyparenting.db.AccountHelper;
import com.jallerix.dailyparenting.models.Account;
import com.jallerix.dailyparenting.preferences.DailyParentingPreferences;
import com.jallerix.dailyparenting.util.DateUtils;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Locale;

/**
 * 状态选择
 */
public class RegstatusActivity extends BaseActivity implements OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Holds the chosen date; it starts at the current time and is what registstatus stores, so the
     * button label and the saved date come from the same value.
     */
    private Calendar cal = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
    private Button birthdayBtn;

    private Button locationBtn;
    /**
     * Zero until CityActivity returns a location, so registstatus refuses to continue before one
     * is picked.
     */
    private int provinceId;
    private int cityId;
    private int districtId;
    private String provinceName;
    private String cityName;
    private String districtName;
    /**
     * Set by onCheckedChanged: 1 for pregnancy, 2 for baby, and 0 before any radio button is
     * checked.
     */
    private int type;
    private int hospitalId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regstatus);

        getCurActionBar().setTitle(R.string.title_activity_regstatus);

        // 关注备孕/已孕或婴儿类型
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.regstatus_radiogroup);
        // Attached before the baby button is checked below, so that initial check already sets
        // type and the hint; birthdayBtn is found before that check, as the hint needs it.
        radioGroup.setOnCheckedChangeListener(this);

        findViewById(R.id.regstatus_btn_enter).setOnClickListener(this);

        birthdayBtn = (Button) findViewById(R.id.regstatus_btn_bitthday);
        birthdayBtn.setText(DateUtils.format(cal.getTime()));
        birthdayBtn.setOnClickListener(this);

        locationBtn = (Button) findViewById(R.id.regstatus_btn_location);
        locationBtn.setOnClickListener(this);

        TextView hasAccountTextView = (TextView) findViewById(R.id.regstatus_tv_has_account);
        // setFlags replaces the paint's flags with the underline flag alone.
        hasAccountTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        hasAccountTextView.setOnClickListener(this);

        // 默认选中宝宝
        ((RadioButton) findViewById(R.id.regstatus_radio_bady_mother))
                .setChecked(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regstatus_btn_bitthday:
                /**生日**/
                DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                        new OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                /**设置时间**/
                                cal.set(Calendar.YEAR, year);
                                cal.set(Calendar.MONTH, monthOfYear);
                                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                birthdayBtn
                                        .setText(DateUtils.format(cal.getTime()));
                            }
                        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
                        .get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
                break;
            case R.id.regstatus_btn_location:
                /**所在地**/
                Intent intent = new Intent(RegstatusActivity.this,
                        CityActivity.class);
                // Passes the current location so CityActivity can start from it; the reply arrives
                // in onActivityResult under request code 1.
                intent.putExtra("register", true);
                intent.putExtra("provinceId", provinceId);
                intent.putExtra("cityId", cityId);
                intent.putExtra("districtId", districtId);
                intent.putExtra("provinceName", provinceName);
                intent.putExtra("cityName", cityName);
                intent.putExtra("districtName", districtName);
                startActivityForResult(intent, 1);
                break;

            case R.id.regstatus_btn_enter:
                registstatus();

                break;
            case R.id.regstatus_tv_has_account:
                startActivity(new Intent(this, LoginActivity.class));
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.regstatus_radio_pregnancy_mother:
                type = 1;
                birthdayBtn.setHint(R.string.pregnancy_birthday);
                break;
            case R.id.regstatus_radio_bady_mother:
                type = 2;
                birthdayBtn.setHint(R.string.baby_birthday);
                break;
        }
    }

    public void registstatus() {
        // Location is checked first, then type, each failure with its own toast; district 0 is
        // accepted, while province and city must be positive.
        if (provinceId > 0 && cityId > 0 && districtId >= 0) {
            if (type > 0) {
                try {
                    // The account is built from type, cal's formatted date and the location ids;
                    // its id, username and password go to preferences first, then the account is
                    // written to the database.
                    Account account = new Account(type, DateUtils.format(cal
                            .getTime()), provinceId, cityId, districtId);

                    DailyParentingPreferences.getInstance(
                                    getApplicationContext())
                            .save(account.getId(), account.getUsername(),
                                    account.getPassword());
                    AccountHelper.createOrUpdateAccount(
                            getApplicationContext(), account);

                    // 友盟统计功能
                    MobclickAgent.onEvent(getApplicationContext(),
                            "registstatus_in");

                    // Same navigation as after sign-up: an existing home activity is reused
                    // through CLEAR_TOP with REORDER_TO_FRONT, and finish removes this screen.
                    Intent intent = new Intent(this,
                            DailyParentingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    // Any exception from saving, the event or navigation ends here, is shown to
                    // the user as no network and is logged.
                    ToastUtils.show(getApplicationContext(),
                            R.string.network_not_available);
                    LogUtils.e(TAG, "registstatus Exception 1", e);
                }
            } else {
                ToastUtils.show(getApplicationContext(), "请选择类别");
            }
        } else {
            ToastUtils.show(getApplicationContext(), "请选择所在地");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result is used; missing int extras keep the current ids, missing names become
        // null, and a null intent is caught and logged.
        if (resultCode == RESULT_OK) {
            try {
                provinceId = intent.getIntExtra("provinceId", provinceId);
                cityId = intent.getIntExtra("cityId", cityId);
                districtId = intent.getIntExtra("districtId", districtId);
                hospitalId = intent.getIntExtra("hospitalId", hospitalId);
                provinceName = intent.getStringExtra("provinceName");
                cityName = intent.getStringExtra("cityName");
                districtName = intent.getStringExtra("districtName");

                // The label joins the three names with no separator, and district 0 still counts
                // as a complete location.
                if (provinceId > 0 && cityId > 0 && districtId >= 0) {
                    locationBtn.setText(provinceName + cityName + districtName);
                    locationBtn.setSelected(true);
                } else {
                    locationBtn.setText("");
                    locationBtn.setSelected(false);
                }

            } catch (Exception e) {
                LogUtils.e(TAG, "onActivityResult Exception 1", e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 友盟统计功能
        MobclickAgent.onEvent(getApplicationContext(), "registstatus_out");

        super.onBackPressed();
    }

}
