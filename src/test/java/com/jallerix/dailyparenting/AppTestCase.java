package com.jallerix.dailyparenting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jallerix.dailyparenting.activities.BaseMainActivity;
import com.jallerix.dailyparenting.activities.SplashActivity;
import com.jallerix.dailyparenting.db.AccountHelper;
import com.jallerix.dailyparenting.db.DataBaseHelper;
import com.jallerix.dailyparenting.db.UserDataBaseHelper;
import com.jallerix.dailyparenting.models.Account;
import com.jallerix.dailyparenting.preferences.DailyParentingPreferences;
import com.jallerix.dailyparenting.util.NotificationUtils;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs each test on a fresh app: the app's process-wide caches are cleared, as a new process
 * would have them, and the content database is in place as the splash screen copies it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected Context context;

	@Before
	public void freshProcess() throws Exception {
		context = RuntimeEnvironment.getApplication();
		clear(DailyParentingApplication.class, "currentAccount", "curDevice");
		clear(DataBaseHelper.class, "mInstance");
		clear(UserDataBaseHelper.class, "mInstance");
		clear(DailyParentingPreferences.class, "mInstance");
		clear(NotificationUtils.class, "notificationUtils", "mNM", "mContext");
		Field tab = BaseMainActivity.class.getDeclaredField("currentSelectedButtonId");
		tab.setAccessible(true);
		tab.setInt(null, 1);
	}

	private static void clear(Class<?> type, String... names) throws Exception {
		for (String name : names) {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** The content database as SplashActivity installs it. */
	protected void installContentDatabase() {
		Robolectric.buildActivity(SplashActivity.class).get().copyAssetDB();
		DailyParentingPreferences.getInstance(context).setDBVerson(6);
	}

	/** Stores the account and makes it the one the app starts with. */
	protected Account signIn(Account account) {
		AccountHelper.createOrUpdateAccount(context, account);
		DailyParentingPreferences.getInstance(context).save(account.getId(), account.getUsername(),
				account.getPassword());
		return account;
	}

	/** Lets the app's worker threads finish and the main thread handle what they posted. */
	protected static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets the screens' background tasks (BaseActivity.startTask) run to their end, and the main
	 * thread handle what they posted, however long the machine takes.
	 */
	protected static void settleTasks() {
		long end = System.currentTimeMillis() + 20000;
		do {
			settle(50);
		} while (tasksRunning() && System.currentTimeMillis() < end);
	}

	private static boolean tasksRunning() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.isAlive() && thread.getClass().getName().endsWith("BaseActivity$BaseThread")) {
				return true;
			}
		}
		return false;
	}

	/** Waits until the activity starts another one, and returns that intent. */
	protected static Intent nextStarted(Activity activity, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		Intent next;
		while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			settle(100);
		}
		return next;
	}

	protected static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup();
	}
}
