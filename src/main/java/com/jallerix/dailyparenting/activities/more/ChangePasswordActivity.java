/*
 * Lets the signed-in user change their password. validate checks both fields locally and compares
 * the old one with the current account. If it passes and the network is up, task 1 asks the server
 * to change the password and then logs in with the new one to confirm it. A result of 1 saves the
 * account to preferences and returns home. Any other result shows a failure message.
 */
package com.jallerix.dailyparenting.activities.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.activities.home.DailyParentingActivity;
import com.jallerix.dailyparenting.http.AccountHttpHelper;
import com.jallerix.dailyparenting.models.Account;
import com.jallerix.dailyparenting.preferences.DailyParentingPreferences;
import com.jallerix.dailyparenting.util.AES;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.util.NetworkUtils;
import com.jallerix.dailyparenting.util.ToastUtils;

import java.io.IOException;

public class ChangePasswordActivity extends BaseActivity {

	private EditText etForOldPassword;
	private EditText etForNewPassword;

	/**
	 * Filled by validate and read later by runTask, so validate must run before task 1 is started.
	 */
	private String oldPassword, newPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		getCurActionBar().setTitle(R.string.change_password);
		getCurActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		etForOldPassword = (EditText) findViewById(R.id.change_pwd_old_edit);
		etForNewPassword = (EditText) findViewById(R.id.change_pwd_new_edit);

		Button btnModifyPassword = (Button) findViewById(R.id.btnModifyPassword);
		btnModifyPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validate()) {
					if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
						ToastUtils.show(getApplicationContext(),
								R.string.network_not_available);
					} else {
						startTask(1, R.string.loading);
					}
				}
			}
		});
	}

	private boolean validate() {
		// The old password is trimmed, but the minimum of 6 is checked on the untrimmed field
		// length.
		oldPassword = etForOldPassword.getText().toString().trim();
		if (etForOldPassword == null || oldPassword.trim().length() == 0
				|| (etForOldPassword.length() < 6)) {
			ToastUtils.show(getApplicationContext(), R.string.invalid_old_password);
			return false;
		}

		newPassword = etForNewPassword.getText().toString();
		// The new password is kept untrimmed; it only has to contain a non-blank character and be
		// at least 6 characters long.
		if (newPassword == null || newPassword.trim().length() == 0
				|| (newPassword.length() < 6)) {
			ToastUtils.show(getApplicationContext(), R.string.invalid_new_password);
			return false;
		}

		// The current account's password is compared in encrypted form: the typed old password is
		// encrypted and then matched ignoring case.
		if (!AES.encrypt(oldPassword).equalsIgnoreCase(
				DailyParentingApplication.getCurAccount(getApplicationContext())
						.getPassword())) {
			ToastUtils.show(getApplicationContext(),R.string.old_current_password_different);
			LogUtils.ii(TAG, "old password does not match current password");
			return false;
		}

		// Old and new must differ ignoring case, so "abc123" to "ABC123" is rejected.
		if (newPassword.equalsIgnoreCase(oldPassword)) {
			ToastUtils.show(getApplicationContext(), R.string.old_new_password_different);
			return false;
		}

		return true;
	}

	@Override
	protected int runTask(int taskId) {
		if (taskId == 1) {
			try {

				// The server change alone is not enough: a login with the new password must also
				// return an account before 1 is returned. A failure at either step, or an
				// IOException, gives 2.
				if (AccountHttpHelper.changePassword(getBaseContext(),
						DailyParentingApplication.getCurAccountId(this),
						newPassword)) {
					Account account = AccountHttpHelper.login(this,
							DailyParentingApplication.getCurAccount(
									getApplicationContext()).getUsername(),
							newPassword);

					if (account != null) {
						return 1;
					} else {
						return 2;
					}

				} else {
					return 2;
				}
			} catch (IOException e) {
				LogUtils.e(TAG, "runTask IOException", e);
				return 2;
			}

		} else {
			return super.runTask(taskId);
		}
	}

	@Override
	protected void notifyTaskCompleted(int taskId) {
		super.notifyTaskCompleted(taskId);
		if (taskId == 1) {

			// Saves the current account id and username, plus AES.encrypt of the password the
			// current account object holds at this point.
			DailyParentingPreferences.getInstance(getApplicationContext()).save(
					DailyParentingApplication.getCurAccountId(getApplicationContext()),
					DailyParentingApplication.getCurAccount(
							getApplicationContext()).getUsername(), AES
							.encrypt(DailyParentingApplication
									.getCurAccount(getApplicationContext())
									.getPassword()));
			ToastUtils.show(getApplicationContext(), R.string.change_password_success);
			Intent intent = new Intent(this, DailyParentingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			// Every code other than 1 is shown as a failed change.
			ToastUtils.show(getApplicationContext(), R.string.change_password_fail);
		}
	}

}
