/*
 * Exercises the More screen's account features against ApiServer: switching among saved accounts,
 * deleting one, editing a guest's details locally and a registered user's on the server, and
 * changing the password. Each test logs in through AccountHttpHelper and drives the screens with
 * the gestures of AccountsTestCase. It waits for each screen's task with done() before checking
 * the toast, the stored account and what the server returns.
 */
package com.jallerix.dailyparenting.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.LoginActivity;
import com.jallerix.dailyparenting.activities.home.DailyParentingActivity;
import com.jallerix.dailyparenting.activities.more.ChangeAccountActivity;
import com.jallerix.dailyparenting.activities.more.ChangePasswordActivity;
import com.jallerix.dailyparenting.activities.more.ModifyAccountInfoActivity;
import com.jallerix.dailyparenting.activities.more.MoreActivity;
import com.jallerix.dailyparenting.db.AccountHelper;
import com.jallerix.dailyparenting.http.AccountHttpHelper;
import com.jallerix.dailyparenting.models.Account;
import com.jallerix.dailyparenting.preferences.DailyParentingPreferences;
import com.jallerix.dailyparenting.setting.ProjectConfig;
import com.jallerix.dailyparenting.util.AES;
import com.jallerix.dailyparenting.util.DateUtils;

import java.io.IOException;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountSettingsTest extends AccountsTestCase {

	@Test
	public void switchAccountsListsTheSavedOnesLogsAnotherInAddsAndDeletes() throws Exception {
		// This login's account is never passed to signIn, yet the list below shows two accounts
		// and switching later reaches id 2, so the call itself leaves the account saved.
		AccountHttpHelper.login(context, "bump.mum@example.com", "bump123");
		loggedIn("baby.mum@example.com", "baby123");
		MoreActivity more = start(MoreActivity.class, null).get();
		click(more, R.id.change_account_btn);
		ChangeAccountActivity accounts = start(ChangeAccountActivity.class, opened(more, ChangeAccountActivity.class)).get();
		ListView list = (ListView) accounts.findViewById(R.id.lvForAccounts);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the account signed in last, the current one; its delete icon is hidden.
		View current = row(list, 1);
		assertEquals("baby.mum@example.com", ((TextView) current.findViewById(R.id.tvForAccount)).getText().toString());
		assertEquals(View.GONE, current.findViewById(R.id.ivForDeleteAccount).getVisibility());

		// The right button opens LoginActivity with flagFromAccountsSetting set.
		accounts.getCurActionBar().getRightButtonLayout().performClick();
		assertTrue(opened(accounts, LoginActivity.class).getBooleanExtra("flagFromAccountsSetting", false));

		// Tapping the other row asks for confirmation, then runs a task; afterwards both the app's
		// current account and the saved preference hold id 2.
		list.performItemClick(row(list, 0), 0, list.getAdapter().getItemId(0));
		confirm();
		done();
		opened(accounts, DailyParentingActivity.class);
		assertEquals("更换账号成功!", toast());
		assertEquals(2, DailyParentingApplication.getCurAccountId(context));
		assertEquals(2, DailyParentingPreferences.getInstance(context).getAccountId());

		// A fresh screen is started with a null intent. Row 1 is now the former current account,
		// id 1, whose delete icon shows.
		accounts = start(ChangeAccountActivity.class, null).get();
		list = (ListView) accounts.findViewById(R.id.lvForAccounts);
		row(list, 1).findViewById(R.id.ivForDeleteAccount).performClick();
		confirm();
		assertEquals(string(R.string.delete_account_success), toast());
		assertEquals(1, list.getAdapter().getCount());
		// After deletion, the list has one row and the lookup of id 1 returns an account whose id
		// is 0.
		assertEquals(0, AccountHelper.getAccountById(context, 1).getId());
	}

	@Test
	public void guestEditsAreSavedLocally() {
		signIn(new Account(2, "2013-01-15", 110000, 110100, 110101));
		ModifyAccountInfoActivity modify = start(ModifyAccountInfoActivity.class, null).get();
		assertEquals(ProjectConfig.DEFAULT_USERNAME, text(modify, R.id.username));
		assertEquals("北京市北京市东城区", text(modify, R.id.tv_birthplace));
		// Choosing the mother button and a due date 100 days ahead turns the stored type from 2 to
		// 1 and fills the pregnant day, as the last asserts check.
		click(modify, R.id.mother_button);
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DAY_OF_MONTH, 100);
		click(modify, R.id.tv_date);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, like Calendar.MONTH, so the picked date equals due
		// unchanged.
		picker.updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
		// DatePickerDialog is an AlertDialog, so confirm presses its positive button.
		confirm();
		click(modify, R.id.btn_determine);
		done();
		assertTrue(opened(modify, DailyParentingActivity.class).getBooleanExtra("modify", false));
		Account guest = AccountHelper.getAccountById(context, ProjectConfig.DEFAULT_USERID);
		assertEquals(1, guest.getType());
		assertEquals(DateUtils.format(due.getTime()), guest.getPregnantDay());
	}

	@Test
	public void registeredEditsReachTheServerAndTheStoredAccount() throws Exception {
		loggedIn("baby.mum@example.com", "baby123");
		ModifyAccountInfoActivity modify = start(ModifyAccountInfoActivity.class, null).get();
		// The date field shows the sample account's 2012-09-01 from the server, as loggedIn stored
		// it.
		assertEquals("2012-09-01", text(modify, R.id.tv_date));
		click(modify, R.id.modify_radio_bady_girl);
		click(modify, R.id.btn_determine);
		done();
		opened(modify, DailyParentingActivity.class);
		assertEquals(string(R.string.update_info_success), toast());
		assertEquals(0, AccountHelper.getAccountById(context, 1).getGender());
		// A fresh server login reads gender 0, so the edit was sent to the server, not only saved
		// locally.
		assertEquals(0, AccountHttpHelper.login(context, "baby.mum@example.com", "baby123").getGender());
	}

	@Test
	public void changePasswordRefusesAWrongOldOneAndChangesItOnTheServer() throws Exception {
		loggedIn("baby.mum@example.com", "baby123");
		MoreActivity more = start(MoreActivity.class, null).get();
		click(more, R.id.more_update_password_btn);
		Intent open = opened(more, ChangePasswordActivity.class);
		ChangePasswordActivity change = start(ChangePasswordActivity.class, open).get();
		type(change, R.id.change_pwd_old_edit, "wrong12");
		type(change, R.id.change_pwd_new_edit, "fresh123");
		click(change, R.id.btnModifyPassword);
		assertEquals(string(R.string.old_current_password_different), toast());

		// Only the old field is retyped; the new field still holds what was typed for the first
		// try.
		type(change, R.id.change_pwd_old_edit, "baby123");
		click(change, R.id.btnModifyPassword);
		done();
		opened(change, DailyParentingActivity.class);
		assertEquals(string(R.string.change_password_success), toast());
		// The new password is kept AES-encrypted on the current account and in the database alike.
		assertEquals(AES.encrypt("fresh123"), DailyParentingApplication.getCurAccount(context).getPassword());
		assertEquals(AES.encrypt("fresh123"), AccountHelper.getAccountById(context, 1).getPassword());
		assertEquals(1, AccountHttpHelper.login(context, "baby.mum@example.com", "fresh123").getId());
		// The old password must fail. login throws an IOException carrying the server's
		// wrong-credentials text, and a success falls through to the AssertionError.
		try {
			AccountHttpHelper.login(context, "baby.mum@example.com", "baby123");
			throw new AssertionError("the old password still logs in");
		} catch (IOException refused) {
			assertTrue(refused.getMessage().contains("用户名或密码错误"));
		}
	}
}
