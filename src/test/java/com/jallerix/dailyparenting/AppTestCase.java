package com.jallerix.dailyparenting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.activities.BaseMainActivity;
import com.jallerix.dailyparenting.activities.SplashActivity;
import com.jallerix.dailyparenting.db.AccountHelper;
import com.jallerix.dailyparenting.db.DataBaseHelper;
import com.jallerix.dailyparenting.db.UserDataBaseHelper;
import com.jallerix.dailyparenting.models.Account;
import com.jallerix.dailyparenting.preferences.DailyParentingPreferences;
import com.jallerix.dailyparenting.util.NotificationUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
		DailyParentingPreferences.getInstance(context).setDBVersion(6);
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

	/** True while one of the screens' background tasks is still running. */
	protected static boolean tasksRunning() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.isAlive() && thread.getClass().getName().endsWith("BaseActivity$BaseThread")) {
				return true;
			}
		}
		return false;
	}

	/** Settles until the condition holds (a server reply has shown, say), for at most ten seconds. */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			settle(100);
		}
	}

	/** Lets time pass on the main thread (timers, media player, posted messages). */
	protected static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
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

	/** Waits up to five seconds for the activity to start another screen, and returns its intent, checked to be the given one. */
	protected static Intent opened(Activity from, Class<?> screen) {
		return started(from, screen, 5000);
	}

	/** The intent of the screen the activity has started, checked to be the given one. */
	protected static Intent started(Activity from, Class<?> screen) {
		return started(from, screen, 0);
	}

	private static Intent started(Activity from, Class<?> screen, long timeoutMillis) {
		Intent next = nextStarted(from, timeoutMillis);
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The screen the activity has started, checked to be the given one, running. */
	protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
		return start(screen, started(from, screen)).get();
	}

	/** Taps the view and lets the main thread handle what the tap posted. */
	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		settle(0);
	}

	/** Types the text into the screen's edit field, replacing what it held. */
	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The text the screen's view shows. */
	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text the view's child view shows. */
	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The title in the screen's action bar. */
	protected static String title(Activity screen) {
		return ((BaseActivity) screen).getCurActionBar().getTitleView().getText().toString();
	}

	/** The list's row at position (headers and footers counted), as its adapter makes it. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The text each of the list's rows shows in the view textId (header and footer views left out). */
	protected static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			texts.add(text(row(list, i), textId));
		}
		return texts;
	}

	/** Taps the list's row at position and returns the intent of the screen it opens, checked to be the given one. */
	protected static Intent tapRow(Activity screen, ListView list, int position, Class<?> expected) {
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
		return opened(screen, expected);
	}
}
