package com.jallerix.dailyparenting.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.jallerix.dailyparenting.AppTestCase;
import com.jallerix.dailyparenting.http.DailyParentingHttpHelper;
import com.jallerix.dailyparenting.models.Account;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLog;

import stubserver.ApiServer;

/** A new user of either kind, on the day of the server's reminders the test asks for. */
abstract class HomeTestCase extends AppTestCase {

	private final TimeZone zone = TimeZone.getDefault();

	/** The server, and a clock without summer time, so that day counts are whole days. */
	@Before
	public void serverAndClock() {
		ApiServer.start();
		ApiServer.reset();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	/** Work the app's threads did must not have died (the app's handler logs what killed one). */
	@After
	public void noThreadDied() {
		TimeZone.setDefault(zone);
		assertEquals(new ArrayList<Object>(), ShadowLog.getLogsForTag("MyUncaugthExceptionHandler"));
	}

	protected static String day(int plusDays, String format) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, plusDays);
		return new SimpleDateFormat(format).format(day.getTime());
	}

	protected static String today(int plusDays) {
		return day(plusDays, "yyyy-MM-dd");
	}

	/** A pregnancy account in its given day (reminds.days counting: the due date is day 280). */
	protected Account pregnant(int day, int provinceId) {
		installContentDatabase();
		return signIn(new Account(1, today(280 - day), provinceId, provinceId + 100, provinceId + 101));
	}

	/** A baby account on its given day of life (the birthday is day 1). */
	protected Account baby(int day, int provinceId) {
		installContentDatabase();
		return signIn(new Account(2, today(1 - day), provinceId, provinceId + 100, provinceId + 101));
	}

	/** The server's content in the database, as home's sync leaves it (HomeSyncTest shows that sync). */
	protected void synced() throws Exception {
		for (int page = 1; DailyParentingHttpHelper.getUpdatedDatas(context, "2013-03-13", page); page++) {
		}
		DailyParentingHttpHelper.getDeleteDatas(context, "2013-03-13");
	}

	protected static String page(Activity screen, int webView) {
		return shadowOf((WebView) screen.findViewById(webView)).getLastLoadDataWithBaseURL().data;
	}
}
