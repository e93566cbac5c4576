/*
 * Lists the stored accounts and lets the user switch to one of them or delete one. The list is
 * re-queried in every onStart, so accounts added through LoginActivity (opened by the add button)
 * appear on return. Tapping a row with a saved password asks for confirmation and then runs task
 * 1, which logs in with the stored credentials. A result of 1 makes the switch permanent and
 * returns home, 2 reports wrong credentials, and 3 reports a 403 response. Deleting goes through a
 * confirmation dialog that shares the chosen id through deleteAccountId.
 */
package com.jallerix.dailyparenting.activities.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.activities.LoginActivity;
import com.jallerix.dailyparenting.activities.home.DailyParentingActivity;
import com.jallerix.dailyparenting.adapters.AccountsListAdapter;
import com.jallerix.dailyparenting.db.AccountHelper;
import com.jallerix.dailyparenting.http.AccountHttpHelper;
import com.jallerix.dailyparenting.models.Account;
import com.jallerix.dailyparenting.preferences.DailyParentingPreferences;
import com.jallerix.dailyparenting.util.AES;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.util.ToastUtils;

import java.io.IOException;

public class ChangeAccountActivity extends BaseActivity {
	/**
	 * Cursor owned by this activity and backing the adapter; it is replaced in fillView and closed
	 * in onDestroy.
	 */
	private Cursor accountCursor;

	private ListView lvForAccounts;

	private AccountsListAdapter accountAdapter;

	/**
	 * Credentials of the account chosen in the list, kept between the row click and the login in
	 * runTask; password holds the decrypted value.
	 */
	private String username;
	private String password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_setting);
		getCurActionBar().setTitle(getString(R.string.account_setting));
		getCurActionBar().setRightButton(
				getResources().getDrawable(R.drawable.actionbar_add),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent _intent = new Intent(ChangeAccountActivity.this,
								LoginActivity.class);
						_intent.putExtra("flagFromAccountsSetting", true);
						startActivity(_intent);
					}
				});

		getCurActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		lvForAccounts = (ListView) findViewById(R.id.lvForAccounts);

		lvForAccounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row tag carries the account's database id as text; rows without a tag are
				// ignored.
				if (view.getTag() != null) {
					int _id = Integer.parseInt(view.getTag().toString());
					Cursor _cursor = AccountHelper.getAccountCursorById(
							ChangeAccountActivity.this, _id);
					if (_cursor != null && _cursor.getCount() > 0) {
						username = _cursor.getString(_cursor
								.getColumnIndex("username"));
						// Choosing the account that is already current does nothing, compared
						// ignoring case.
						if (!username.equalsIgnoreCase(DailyParentingApplication
								.getCurAccount(getApplicationContext())
								.getUsername())) {
							String _password = _cursor.getString(_cursor
									.getColumnIndex("password"));
							// With no stored password the user is sent to LoginActivity with the
							// username prefilled instead of logging in automatically.
							if (_password == null
									|| _password.length() == 0) {
								Intent _intent = new Intent(
										ChangeAccountActivity.this,
										LoginActivity.class);
								_intent.putExtra("username", username);
								startActivity(_intent);
							} else {
								password = AES.decrypt(_password);
								_cursor.close();
								showConfirmDialog(getString(R.string.app_name),
										"你确定要更换帐号吗？",
										updateAccount, true);
							}
						}
					}
					// The cursor may already be closed on the confirmation path, so it is only
					// closed here if still open.
					if (_cursor != null && !_cursor.isClosed()) {
						_cursor.close();
					}
				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		if (accountCursor != null) {
			accountCursor.close();
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		fillView();
	}

	/**
	 * Called from onStart and after each deletion. The old cursor is closed before a new one is
	 * queried. The adapter is built only on the first call; later calls swap in the new cursor.
	 */
	private void fillView() {
		if (accountCursor != null && !accountCursor.isClosed()) {
			accountCursor.close();
		}
		accountCursor = AccountHelper.getAccountCursors(this);

		if (accountAdapter == null) {
			accountAdapter = new AccountsListAdapter(this,
					R.layout.account_lv_row, accountCursor,
					getLayoutInflater(), deleteListener);
			lvForAccounts.setAdapter(accountAdapter);
		} else {
			accountAdapter.changeCursor(accountCursor);
			accountAdapter.notifyDataSetChanged();
		}
	}

	private View.OnClickListener deleteListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Delete buttons carry the account id in their tag; ids of 0 or less open no dialog.
			if (v.getTag() != null) {
				deleteAccountId = Integer.parseInt(v.getTag().toString());
				if (deleteAccountId > 0) {
					showConfirmDialog(
							getString(R.string.app_name),
							getString(R.string.delete_account),
							ChangeAccountActivity.this.deleteAccountPositiveListener,
							true);
				}
			}
		}
	};

	/**
	 * Written by deleteListener and read later by deleteAccountPositiveListener when the user
	 * confirms.
	 */
	private int deleteAccountId;

	@Override
	protected int runTask(int taskId) {
		if (taskId == 1) {
			try {
				Account result = AccountHttpHelper.login(this, username,
						password);
				if (result != null) {
					// A successful login makes the returned account the application's current
					// account before the UI reacts.
					DailyParentingApplication.setCurAccount(result);
					return 1;
				} else {
					return 2;
				}

			} catch (IOException e) {
				LogUtils.e(TAG, "runTask IOException", e);
				// An IOException whose message contains "403 Forbidden" maps to 3; any other
				// IOException falls through to 2.
				if (e.getMessage() != null
						&& e.getMessage().contains("403 Forbidden")) {
					return 3;
				}
			}
			return 2;
		} else {
			return super.runTask(taskId);
		}
	}

	@Override
	protected void notifyTaskCompleted(int taskId) {
		super.notifyTaskCompleted(taskId);
		if (taskId == 1) {
			ToastUtils.show(getApplicationContext(), "更换账号成功!");

			// Persists the new current account's id and username with the password encrypted
			// again, so the switch holds on the next start.
			DailyParentingPreferences.getInstance(getApplicationContext()).save(
					DailyParentingApplication.getCurAccountId(getApplicationContext()),
					username, AES.encrypt(password));

			Intent intent = new Intent(this, DailyParentingActivity.class);
			// CLEAR_TOP removes the activities above an existing home screen instead of stacking a
			// new one over this one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (taskId == 2) {
			ToastUtils.show(getApplicationContext(),
					R.string.username_or_password_wrong);

		} else if (taskId == 3) {
			ToastUtils.show(getApplicationContext(), R.string.error_intent);
		}
	}

	private android.content.DialogInterface.OnClickListener updateAccount = new android.content.DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			startTask(1, R.string.loading);
		}
	};

	private android.content.DialogInterface.OnClickListener deleteAccountPositiveListener = new android.content.DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (AccountHelper.deleteAccountById(ChangeAccountActivity.this,
					deleteAccountId)) {
				ToastUtils.show(getApplicationContext(),
						R.string.delete_account_success);
				fillView();
			} else {
				ToastUtils.show(getApplicationContext(),
						R.string.delete_account_fail);
			}
		}
	};
}
