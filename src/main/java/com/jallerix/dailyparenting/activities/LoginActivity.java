/*
 * Signs the user in with a username and password. A tap on the login button stores both inputs,
 * validates their trimmed lengths, and runs BaseActivity task 1, whose runTask calls
 * AccountHttpHelper.login. notifyTaskCompleted treats code 1 as success and code 2 as failure,
 * matching the values runTask returns. On success it saves the credentials with the password
 * AES-encrypted and opens the home screen. Two underlined links open registration and password
 * recovery.
 */
package com.jallerix.dailyparenting.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.home.DailyParentingActivity;
import com.jallerix.dailyparenting.http.AccountHttpHelper;
import com.jallerix.dailyparenting.models.Account;
import com.jallerix.dailyparenting.preferences.DailyParentingPreferences;
import com.jallerix.dailyparenting.util.AES;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.util.NetworkUtils;
import com.jallerix.dailyparenting.util.ToastUtils;

import java.io.IOException;

public class LoginActivity extends BaseActivity {
	private Button btnLogin;
	private TextView existingUsername;
	private TextView forgetPassword;
	private EditText loginviewEmail;
	private EditText loginviewPassword;
	private String username;
	private String password;

	/**
	 * Used by the offline confirmation dialog; confirming starts the same login task 1 that runs
	 * when a network is present.
	 */
	private DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			startTask(1, R.string.loading);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getCurActionBar().setTitle(R.string.login_old_account);
		getCurActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		loginviewEmail = (EditText) findViewById(R.id.loginview_email);
		loginviewPassword = (EditText) findViewById(R.id.loginview_password);
		btnLogin = (Button) findViewById(R.id.loginview_button);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The inputs are stored in fields because validate and runTask read them later
				// rather than taking parameters.
				username = loginviewEmail.getText().toString();
				password = loginviewPassword.getText().toString();
				loginIn();
			}
		});
		existingUsername = (TextView) findViewById(R.id.existing_username);
		existingUsername.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		existingUsername.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				startActivity(intent);
			}
		});
		// clicking the username link opens the register page

		forgetPassword = (TextView) findViewById(R.id.forget_password);
		forgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forgetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this,
						RetrievePasswordActivity.class));
			}
		});

		// set username and clear password
		Bundle _bundle = getIntent().getExtras();
		// Account-settings and register callers clear both fields for a different user. Otherwise
		// a passed username is filled in, and the password is always left empty.
		if (_bundle != null) {
			if (_bundle.getBoolean("flagFromAccountsSetting")
					|| _bundle.getBoolean("flagFromRegister")) {
				// login other user, so clear username&password
				loginviewEmail.setText("");
				loginviewPassword.setText("");
			} else if (_bundle.getString("username") != null) {
				loginviewEmail.setText(_bundle.getString("username"));
				loginviewPassword.setText(""); // the user has to enter
												// the password again
			}
		}
	}

	/**
	 * Input format validation
	 * */
	public boolean validate() {
		// Shows a toast for only the first failed rule and returns false. The username must be 4
		// to 32 characters after trimming, and the password 6 to 16. For example, "abc" fails the
		// username length rule, while "  abcd  " passes. The untrimmed strings are what get sent.
		boolean valid = false;

		if (username == null || username.trim().equals("")) {
			ToastUtils.show(getApplicationContext(), "用户名输入有误");
		} else if (username == null || username.trim().length() < 4
				|| username.trim().length() > 32) {
			ToastUtils.show(getApplicationContext(), "用户名输入有误，长度在4-32位之间");
		} else if (password == null || password.trim().equals("")) {
			ToastUtils.show(getApplicationContext(), R.string.null_password);
		} else if (password == null || password.trim().length() < 6
				|| password.trim().length() > 16) {
			ToastUtils.show(getApplicationContext(), R.string.invalid_password);
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Call after the validation passed
	 */
	private void loginIn() {
		// Without a connection, login waits for the user to confirm the offline prompt.
		if (validate()) {
			if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
				startTask(1, R.string.loading);
			} else {
				showConfirmDialog(getString(R.string.app_name),
						getString(R.string.ask_for_offline_login),
						positiveListener, true);
			}
		}
	}

	@Override
	protected int runTask(int taskId) {
		// Starts as success (1). A null account or an IOException turns it into 2, and other task
		// ids go to BaseActivity.
		int result = 1;
		if (taskId == 1) {
			try {
				Account account = AccountHttpHelper.login(this, username,
						password);
				if (account == null) {
					result = 2;
				}
			} catch (IOException e) {
				LogUtils.e(TAG, "runTask Exception", e);
				result = 2;
			}
		} else {
			result = super.runTask(taskId);
		}
		return result;
	}

	@Override
	protected void notifyTaskCompleted(int taskId) {
		super.notifyTaskCompleted(taskId);
		if (taskId == 1) {
			// Saves under the account id the application reports after login, with the password
			// encrypted by AES.
			DailyParentingPreferences.getInstance(getApplicationContext())
					.save(DailyParentingApplication.getCurAccountId(getApplicationContext()),
							username, AES.encrypt(password));
			Intent intent = new Intent(this, DailyParentingActivity.class);
			// CLEAR_TOP together with REORDER_TO_FRONT brings an existing home screen forward
			// instead of stacking a new one, and finish removes the login screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
		} else if (taskId == 2) {
			// The failure message depends on connectivity at that moment: wrong credentials when
			// online, and a network warning otherwise.
			if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
				ToastUtils.show(getApplicationContext(),
						R.string.username_or_password_wrong);
			} else {
				ToastUtils.show(getApplicationContext(),
						R.string.network_not_available);
			}
		}
	}
}
