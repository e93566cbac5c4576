package com.jallerix.dailyparenting.accounts;

import android.app.AlertDialog;

import com.jallerix.dailyparenting.AppTestCase;
import com.jallerix.dailyparenting.http.AccountHttpHelper;
import com.jallerix.dailyparenting.models.Account;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** The stand-in server with its sample accounts only, and the gestures of the account screens. */
abstract class AccountsTestCase extends AppTestCase {

	@Before
	public void server() {
		ApiServer.start();
		ApiServer.reset();
		installContentDatabase();
	}

	/** The sample account, logged in through the app and made the one the app starts with. */
	protected Account loggedIn(String email, String password) throws Exception {
		return signIn(AccountHttpHelper.login(context, email, password));
	}

	/** Waits until the screen's task has ended: its progress dialog is gone. */
	protected static void done() {
		long end = System.currentTimeMillis() + 10000;
		do {
			settle(100);
		} while (ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < end);
	}

	/** Taps the positive button of the dialog on top and lets its listener run. */
	protected static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(0);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected String string(int id) {
		return context.getString(id);
	}
}
