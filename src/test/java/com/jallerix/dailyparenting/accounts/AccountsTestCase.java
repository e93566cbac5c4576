package com.jallerix.dailyparenting.accounts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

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

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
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

	protected static Intent opened(Activity screen, Class<?> expected) {
		Intent next = nextStarted(screen, 5000);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}
}
