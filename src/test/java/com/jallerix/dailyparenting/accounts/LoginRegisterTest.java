/*
 * Covers sign-in, registration and password retrieval against ApiServer's sample accounts. A
 * too-short password is refused before any dialog appears, and a wrong one after the login task
 * ends. A good one stores the account with its encrypted password and makes it current.
 * Registration carries over the guest's details, and retrieval reports its outcome on the screen,
 * or in a toast when no network is active.
 */
package com.jallerix.dailyparenting.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.LoginActivity;
import com.jallerix.dailyparenting.activities.RegisterActivity;
import com.jallerix.dailyparenting.activities.RetrievePasswordActivity;
import com.jallerix.dailyparenting.activities.home.DailyParentingActivity;
import com.jallerix.dailyparenting.db.AccountHelper;
import com.jallerix.dailyparenting.http.AccountHttpHelper;
import com.jallerix.dailyparenting.models.Account;
import com.jallerix.dailyparenting.preferences.DailyParentingPreferences;
import com.jallerix.dailyparenting.util.AES;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginRegisterTest extends AccountsTestCase {

	@Test
	public void loginRefusesAShortOrWrongPasswordAndOpensHomeAsTheStoredCurrentAccount() {
		LoginActivity login = start(LoginActivity.class, null).get();
		type(login, R.id.loginview_email, "baby.mum@example.com");
		type(login, R.id.loginview_password, "baby");
		// A four-letter password fails the app's own check: the toast shows, and no progress
		// dialog was ever created.
		click(login, R.id.loginview_button);
		assertEquals(string(R.string.invalid_password), toast());
		assertNull("no call", ShadowDialog.getLatestDialog());

		type(login, R.id.loginview_password, "wrong123");
		click(login, R.id.loginview_button);
		// The refusal comes from the login task, so done() waits for its dialog to close before
		// the toast is read.
		done();
		assertEquals(string(R.string.username_or_password_wrong), toast());

		type(login, R.id.loginview_password, "baby123");
		click(login, R.id.loginview_button);
		// opened waits up to five seconds for home, so no done() is needed before the checks.
		opened(login, DailyParentingActivity.class);
		assertEquals(1, DailyParentingApplication.getCurAccountId(context));
		assertEquals(1, DailyParentingPreferences.getInstance(context).getAccountId());
		Account stored = AccountHelper.getAccountById(context, 1);
		assertEquals("豆豆妈", stored.getNickname());
		// The stored password is the AES form of the typed one, not the plain text.
		assertEquals(AES.encrypt("baby123"), stored.getPassword());
	}

	@Test
	public void registerShowsATakenEmailThenCreatesTheAccountLogsInAndOpensHome() throws Exception {
		// The guest signed in first lets the register screen prefill its birthday from that
		// account.
		signIn(new Account(2, "2013-01-15", 110000, 110100, 110101));
		LoginActivity login = start(LoginActivity.class, null).get();
		click(login, R.id.existing_username);
		RegisterActivity register = start(RegisterActivity.class, opened(login, RegisterActivity.class)).get();
		assertEquals("2013-01-15", text(register, R.id.register_btn_bitthday));
		click(register, R.id.regstatus_radio_bady_girl);
		type(register, R.id.register_email, "baby.mum@example.com");
		type(register, R.id.register_pwd, "other123");
		click(register, R.id.register_button);
		done();
		// The taken email is rejected with the server's message, and the screen stays open for a
		// second try.
		assertEquals("该邮箱已被注册", toast());

		type(register, R.id.register_email, "new.mum@example.com");
		type(register, R.id.register_pwd, "new1234");
		click(register, R.id.register_button);
		opened(register, DailyParentingActivity.class);
		assertEquals("注册成功!", toast());
		Account current = DailyParentingApplication.getCurAccount(context);
		// The server assigns id 4, and both the app's current account and the saved preference
		// take it.
		assertEquals(4, current.getId());
		assertEquals(4, DailyParentingPreferences.getInstance(context).getAccountId());
		assertEquals(AES.encrypt("new1234"), DailyParentingPreferences.getInstance(context).getPassword());
		Account stored = AccountHelper.getAccountById(context, 4);
		assertEquals(AES.encrypt("new1234"), stored.getPassword());
		assertEquals(0, stored.getGender());
		// A server login shows the new account kept the guest's type, birthday and province, not
		// only the typed email and password.
		Account onServer = AccountHttpHelper.login(context, "new.mum@example.com", "new1234");
		assertEquals(2, onServer.getType());
		assertEquals("2013-01-15", onServer.getBirthday());
		assertEquals(110000, onServer.getProvinceId());
	}

	@Test
	public void retrievePasswordAnswersAKnownEmailAnUnknownOneAndNoNetwork() {
		RetrievePasswordActivity retrieve = start(RetrievePasswordActivity.class, null).get();
		type(retrieve, R.id.retrieve_password_email, "baby.mum@example.com");
		click(retrieve, R.id.retrieve_password_button);
		done();
		// A known email shows success and keeps the register prompt hidden; an unknown one shows
		// the error and reveals the prompt.
		assertEquals(string(R.string.success), text(retrieve, R.id.again_mailbox));
		assertEquals(View.GONE, retrieve.findViewById(R.id.register_new_relative).getVisibility());

		type(retrieve, R.id.retrieve_password_email, "nobody@example.com");
		click(retrieve, R.id.retrieve_password_button);
		done();
		assertEquals(string(R.string.email_error), text(retrieve, R.id.again_mailbox));
		assertEquals(View.VISIBLE, retrieve.findViewById(R.id.register_new_relative).getVisibility());

		// With no active network, the third attempt reports it in a toast.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(retrieve, R.id.retrieve_password_button);
		done();
		assertEquals("对不起，您还没有联网", toast());

		// The register prompt, visible since the unknown email, opens RegisterActivity.
		click(retrieve, R.id.register_new_username);
		opened(retrieve, RegisterActivity.class);
	}
}
