/*
 * Collects an email, password, account type (preparing for pregnancy or baby), baby gender, a date
 * and a location, then registers the account over HTTP and logs in with it. onCreate loads the
 * default local account and prefills the form from it. The register button validates the input
 * with check, copies it onto that same account and starts task 1. runTask makes the network calls
 * and returns 1 or 2. notifyTaskCompleted then either saves the credentials and opens the home
 * screen or shows errorText, while the location comes back from CityActivity through
 * onActivityResult.
 */
package com.jallerix.dailyparenting.activities;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.home.DailyParentingActivity;
import com.jallerix.dailyparenting.db.AccountHelper;
import com.jallerix.dailyparenting.db.AddressHelper;
import com.jallerix.dailyparenting.http.AccountHttpHelper;
import com.jallerix.dailyparenting.models.Account;
import com.jallerix.dailyparenting.preferences.DailyParentingPreferences;
import com.jallerix.dailyparenting.setting.ProjectConfig;
import com.jallerix.dailyparenting.util.AES;
import com.jallerix.dailyparenting.util.DateUtils;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.util.NetworkUtils;
import com.jallerix.dailyparenting.util.ToastUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速注册
 */
public class RegisterActivity extends BaseActivity implements OnClickListener {

    /**
     * Default local account loaded in onCreate; the register click overwrites its fields and
     * runTask sends this same object to the server.
     */
    private Account account;
    private EditText registerEmail;

    private EditText registerPassword;
    /**
     * 1 for preparing for pregnancy, 2 for baby; only the babyType listener assigns it, and it
     * decides whether the picked date is stored as birthday or pregnant day.
     */
    private int type;
    public static String hospitalName;

    /**
     * Screen size in pixels as text, filled by getEquipmentInfo; being static, these stay readable
     * without a reference to this activity.
     */
    public static String width;
    public static String height;

    private LinearLayout babySexLinear;// 婴儿性别父布局
    /**
     * Username, password and date are copied from the form on each register click, so runTask and
     * notifyTaskCompleted see the values that passed check.
     */
    private String date;
    /**
     * Written only on the IOException path of runTask; otherwise it keeps its previous value,
     * which is null until the first such failure.
     */
    private String errorText;
    private String username;
    /**
     * Shared by the date picker: it starts at the current time, the picker opens at its date and
     * onDateSet writes the picked day back into it.
     */
    private Calendar cal = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
    private String password;
    private Button birthdayBtn;
    /**
     * Location ids start from the stored account and are replaced by whatever CityActivity
     * returns.
     */
    private int provinceId;
    private int cityId;
    private int districtId;
    private String provinceName;
    private String cityName;
    private String districtName;
    public static int hospitalId;
    /** 注册按钮 */
    private Button registerButton;
    private RadioGroup regstatusRadiogroupSex, radioGroup;
    /**
     * 1 for boy, 0 for girl; stays at boy when the sex group is never touched.
     */
    private int gender = 1;

    public static String softversion;

    public static String name;

    public static String version;

    public static String colorDepth;
    private Button locationBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        getCurActionBar().setTitle(R.string.reg_new_account);
        getCurActionBar().setUpListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Device details are captured into the static fields on each creation of this screen.
        getEquipmentInfo();

        // This account must exist, because its getters are called on the next lines to prefill the
        // location, type and date.
        account = AccountHelper.getAccountById(getApplicationContext(), ProjectConfig.DEFAULT_USERID);

        provinceId = account.getProvinceId();
        cityId = account.getCityId();
        districtId = account.getDistrictId();

        radioGroup = (RadioGroup) findViewById(R.id.register_radiogroup);
        // 关注备孕/已孕或婴儿类型
        radioGroup.setOnCheckedChangeListener(babyType);

        birthdayBtn = (Button) findViewById(R.id.register_btn_bitthday);
        birthdayBtn.setOnClickListener(this);
        locationBtn = (Button) findViewById(R.id.register_btn_location);
        locationBtn.setOnClickListener(this);

        // 类型和性别
        babySexLinear = (LinearLayout) findViewById(R.id.baby_sex_linear);
        regstatusRadiogroupSex = (RadioGroup) findViewById(R.id.regstatus_radiogroup_sex);
        // 性别
        regstatusRadiogroupSex
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Checked ids map to gender: boy gives 1, girl gives 0, and any other id
                        // leaves it unchanged.
                        switch (checkedId) {
                            case R.id.regstatus_radio_baby_boy:
                                gender = 1;
                                break;
                            case R.id.regstatus_radio_bady_girl:

                                gender = 0;
                                break;
                        }
                    }
                });

        // The button shows the address AddressHelper derives from the stored province, city and
        // district ids.
        locationBtn.setText(AddressHelper.getAddress(this, provinceId,
                cityId, districtId));

        // 根据类型 默认选中备孕
        if (account.getType() == 2) {
            String birthday = account.getBirthday();
            birthdayBtn.setText(birthday);

            ((RadioButton) findViewById(R.id.register_radio_bady_mother))
                    .setChecked(true);
            babySexLinear.setVisibility(View.VISIBLE);

        } else {
            ((RadioButton) findViewById(R.id.register_radio_pregnancy_mother))
                    .setChecked(true);

            String pregnantDay = account.getPregnantDay();
            birthdayBtn.setText(pregnantDay);
            babySexLinear.setVisibility(View.GONE);
        }

        if (birthdayBtn.getText() == null
                || "".equals(birthdayBtn.getText())) {
            // The fallback date comes from cal, which still holds the current time here, so the
            // label and the picker's starting day agree.
            birthdayBtn.setText(DateUtils.format(cal.getTime()));
        }

        registerEmail = (EditText) findViewById(R.id.register_email);
        registerPassword = (EditText) findViewById(R.id.register_pwd);

        registerButton = (Button) findViewById(R.id.register_button);
        registerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 判断用户输入 **/
                username = registerEmail.getText().toString();
                password = registerPassword.getText().toString();
                date = birthdayBtn.getText().toString();
                // Only input that passes check reaches the account; the password is stored on it
                // encrypted, while the plain text in the field is kept for the login call in
                // runTask.
                if (check()) {
                    account.setUsername(username);
                    account.setPassword(AES.encrypt(password));
                    account.setGender(gender);
                    account.setType(type);
                    account.setProvinceId(provinceId);
                    account.setCityId(cityId);
                    account.setDistrictId(districtId);
                    // The same picked date becomes the birthday for type 2 and the pregnant day
                    // otherwise, and the other field is set to an empty string.
                    if (type == 2) {
                        account.setBirthday(date);
                        account.setPregnantDay("");
                    } else {
                        account.setBirthday("");
                        account.setPregnantDay(date);
                    }
                    // Task id 1 is the id that runTask and notifyTaskCompleted switch on.
                    startTask(1, R.string.loading);// 开启注册任务
                }
            }
        });
    }

    // 关注类型RadioGroup
    private RadioGroup.OnCheckedChangeListener babyType = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Switching type also swaps the date hint and shows the gender choice only for the
            // baby type.
            switch (checkedId) {
                case R.id.register_radio_pregnancy_mother:// 备孕
                    type = 1;
                    birthdayBtn.setHint(R.string.pregnancy_birthday);// 预计产期
                    babySexLinear.setVisibility(View.GONE);
                    break;
                case R.id.register_radio_bady_mother:// 宝宝
                    type = 2;
                    birthdayBtn.setHint(R.string.baby_birthday); // 出生日期
                    babySexLinear.setVisibility(View.VISIBLE);
                    break;

            }
        }
    };

    /**
     * 子线程执行任务
     */
    @Override
    protected int runTask(int taskId) {
        // Returns 1 when the account ends up logged in and 2 on every other outcome of task 1,
        // matching the two cases in notifyTaskCompleted; other ids go to the base class.
        int ret = 1;
        switch (taskId) {
            case 1:
                Account reAccount = null;
                try {
                    // Registration is followed by a login with the plain password; a false result
                    // from register or a null account from login falls through to ret = 2 with
                    // errorText untouched.
                    if (AccountHttpHelper.register(this.getBaseContext(),
                            account)) {
                        reAccount = AccountHttpHelper.login(this, username,
                                password);
                        if (reAccount != null)
                            return ret;
                    }
                } catch (IOException e) {
                    try {
                        // Even when registration threw, the login is retried, so an account the
                        // server created before the error still counts as success; a second
                        // IOException is dropped and leaves reAccount null.
                        reAccount = AccountHttpHelper.login(this, username,
                                password);
                    } catch (IOException e1) {

                    }
                    if (reAccount != null) {
                        return ret;
                    }
                    LogUtils.e(TAG, "runTask IOException 1", e);
                    JSONObject json = null;
                    try {
                        // The IOException message is parsed as a JSON body; a message that is not
                        // JSON, or no message, leaves json null and errorText unchanged.
                        if (e.getMessage() != null)
                            json = new JSONObject(e.getMessage());
                    } catch (JSONException e1) {
                        LogUtils.e(TAG, "JSONException e1", e1);
                    }
                    try {

                        if (json != null ) {
                            // org.json's get throws JSONException for a missing key, so a body
                            // without "error" is handled in the catch below. Example:
                            // {"error":"bad email"} sets errorText to bad email.
                            if (json.get("error") != null) {
                                errorText = json.get("error").toString();
                            }
                        }

                    } catch (JSONException e2) {
                        LogUtils.e(TAG, "JSONException e2", e2);
                        try {
                            // Second accepted shape is the first entry of messages.username.
                            // Example: {"messages":{"username":["taken"]}} gives taken; any
                            // missing key or wrong type ends in the generic failure text.
                            if (json.getJSONObject("messages") != null) {
                                JSONObject messages = json.getJSONObject("messages");
                                JSONArray usernames = messages
                                        .getJSONArray("username");
                                errorText = usernames.get(0).toString();
                            }
                        } catch (Exception e3) {
                            LogUtils.e(TAG, "JSONException e3", e3);
                            errorText = "注册失败";
                        }
                    }
                }
                // Reached on every failed path: register returned false, login returned null, or
                // an IOException with no successful retry.
                ret = 2;
                break;
            default:
                ret = super.runTask(taskId);
                break;
        }
        return ret;
    }

    /**
     * Records the OS release, Build.USER, display width and height in pixels as strings, a fixed
     * colour depth of 16 and the app version, all into public static fields.
     */
    public void getEquipmentInfo() {
        version = Build.VERSION.RELEASE;
        name = Build.USER;
        WindowManager mWM = this.getWindowManager();
        @SuppressWarnings("deprecation")
        int displayWidth = mWM.getDefaultDisplay().getWidth();
        width = displayWidth + "";
        @SuppressWarnings("deprecation")
        int displayHeight = getWindowManager().getDefaultDisplay().getHeight();
        height = displayHeight + "";
        colorDepth = 16 + "";
        softversion = DailyParentingApplication.getCurDevice(this).app_version;
    }

    /**
     * 子线程通知主线程补充任务
     */
    @Override
    protected void notifyTaskCompleted(int taskId) {
        // Dispatches on the id returned by runTask: 1 saves the login under the application's
        // current account id and opens the home screen, 2 shows the error text.
        super.notifyTaskCompleted(taskId);
        switch (taskId) {
            case 1:
                ToastUtils.show(getApplicationContext(), "注册成功!");
                // The password is saved in its encrypted form, as the login screen saves it.
                DailyParentingPreferences.getInstance(getApplicationContext())
                        .save(DailyParentingApplication
                                        .getCurAccountId(getApplicationContext()),
                                username, AES.encrypt(password));
                Intent intent = new Intent(this, DailyParentingActivity.class);
                // If the home activity is already in the task, CLEAR_TOP removes the activities
                // above it and it is brought forward; finish then drops this screen so Back does
                // not return to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
                break;
            case 2:
                // A null errorText, as after a first failure that threw no IOException, shows no
                // toast.
                if (errorText != null)
                    ToastUtils.show(getApplicationContext(), errorText);
            default:
                break;
        }
    }

    /**
     * 输入检查
     */
    public boolean check() {
        // Checks run in order and stop at the first failure, each with its own toast: network,
        // empty email, email pattern, empty password, then length. Example: a password of "  abc12
        // " trims to 5 characters and is rejected, while a passing password is saved untrimmed.
        String email = username;
        String pwd = password;
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            ToastUtils.show(getApplicationContext(),
                    R.string.network_not_available);
        } else if (email.trim().equals("")) {
            ToastUtils.show(getApplicationContext(), "邮箱输入有误！");
        } else if (!Pattern
                .compile(
                        "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")
                .matcher(email).matches()) {
            ToastUtils.show(getApplicationContext(), "您输入的邮箱格式不正确！");
        } else if (pwd.trim().equals("")) {
            ToastUtils.show(getApplicationContext(), "密码不能为空");
        } else if (pwd.trim().length() < 6 || pwd.trim().length() > 16) {
            ToastUtils.show(getApplicationContext(), "密码长度在6-16个之间");
        } else {
            return true;
        }
        return false;
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_btn_bitthday:// 生日
                // The dialog opens at cal's date; Calendar and DatePicker both count months from
                // 0, so monthOfYear is stored unchanged.
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        this, new OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, monthOfYear);
                        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        birthdayBtn.setText(DateUtils.format(cal.getTime()));
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
                        .get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
            case R.id.register_btn_location:// 所在地
                // The current location ids and names go to CityActivity along with a register
                // flag; the reply comes back in onActivityResult, which does not check request
                // code 1.
                Intent intent = new Intent(RegisterActivity.this,
                        CityActivity.class);
                intent.putExtra("register", true);
                intent.putExtra("provinceId", provinceId);
                intent.putExtra("cityId", cityId);
                intent.putExtra("districtId", districtId);
                intent.putExtra("provinceName", provinceName);
                intent.putExtra("cityName", cityName);
                intent.putExtra("districtName", districtName);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result is used; getIntExtra keeps the current id when an extra is absent,
        // while a missing name becomes null. A null intent throws inside the try and is only
        // logged.
        if (resultCode == RESULT_OK) {
            try {
                provinceId = intent.getIntExtra("provinceId", provinceId);
                cityId = intent.getIntExtra("cityId", cityId);
                districtId = intent.getIntExtra("districtId", districtId);
                hospitalId = intent.getIntExtra("hospitalId", hospitalId);
                provinceName = intent.getStringExtra("provinceName");
                cityName = intent.getStringExtra("cityName");
                districtName = intent.getStringExtra("districtName");
                hospitalName = intent.getStringExtra("hospitalName");

                // District 0 still counts as a complete location, and the label joins the three
                // names with no separator; otherwise the label is cleared and unselected.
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
}
