/*
 * Drives the app from a cold start, using the per-test reset of AppTestCase. With no account
 * stored, the splash copies the content database and leads through the welcome, status and place
 * screens into home. With a stored account it goes straight home. A local BaseActivity subclass
 * checks how a task's progress dialog responds to back and to the screen's end.
 */
package com.jallerix.dailyparenting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;

import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.activities.CityActivity;
import com.jallerix.dailyparenting.activities.RegstatusActivity;
import com.jallerix.dailyparenting.activities.SplashActivity;
import com.jallerix.dailyparenting.activities.home.DailyParentingActivity;
import com.jallerix.dailyparenting.activities.more.WelcomeActivity;
import com.jallerix.dailyparenting.db.AccountHelper;
import com.jallerix.dailyparenting.db.DataBaseHelper;
import com.jallerix.dailyparenting.models.Account;
import com.jallerix.dailyparenting.setting.ProjectConfig;
import com.jallerix.dailyparenting.util.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestCase {

	@Test
	public void firstStartAsGuestChoosesKindDateAndPlaceAndOpensHome() {
		SplashActivity splash = start(SplashActivity.class, null).get();
		// The splash routes onward within six seconds, and the database file is checked right
		// after that, so the copy is done by then.
		Intent welcome = nextStarted(splash, 6000);
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		assertTrue(context.getDatabasePath(DataBaseHelper.DB_NAME).exists());

		WelcomeActivity welcomeScreen = start(WelcomeActivity.class, welcome).get();
		welcomeScreen.findViewById(R.id.btnForSplash).performClick();
		// A zero timeout makes nextStarted check once without settling, which is enough because
		// the tap starts the status screen at once.
		RegstatusActivity regstatus = start(RegstatusActivity.class, nextStarted(welcomeScreen, 0)).get();

		regstatus.findViewById(R.id.regstatus_btn_location).performClick();
		// The place button starts the picker for a result, so its intent is read from the
		// for-result record and must be handed back later with receiveResult.
		Intent pickPlace = shadowOf(regstatus).getNextStartedActivityForResult().intent;
		CityActivity city = start(CityActivity.class, pickPlace).get();
		// Each settle lets the picker handle what it posted before the next spinner is set to its
		// second entry.
		settle(200);
		for (int spinner : new int[] { R.id.spprovince, R.id.spcity, R.id.sparea, R.id.hospital }) {
			((Spinner) city.findViewById(spinner)).setSelection(1);
			settle(100);
		}
		city.findViewById(R.id.city_confrim_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
		// Activities built separately are not linked, so the picker's result intent is delivered
		// to the status screen by hand.
		shadowOf(regstatus).receiveResult(pickPlace, Activity.RESULT_OK, shadowOf(city).getResultIntent());

		regstatus.findViewById(R.id.regstatus_btn_enter).performClick();
		Intent home = shadowOf(regstatus).getNextStartedActivity();
		assertEquals(DailyParentingActivity.class.getName(), home.getComponent().getClassName());
		// The guest is stored under ProjectConfig.DEFAULT_USERID; type 2, today's date and
		// province 110000 are what the enter button saved from the untouched status choices and
		// the picked place.
		Account guest = AccountHelper.getAccountById(context, ProjectConfig.DEFAULT_USERID);
		assertEquals(2, guest.getType());
		assertEquals(DateUtils.format(new Date()), guest.getBirthday());
		assertEquals(110000, guest.getProvinceId());

		DailyParentingActivity homeScreen = start(DailyParentingActivity.class, home).get();
		// With a birthday of today, the age in the home action bar's right button reads one day,
		// so the count starts at 1, not 0.
		assertEquals("宝宝已经1天了~", homeScreen.getCurActionBar().getRightButtonView().getText().toString());
	}

	@Test
	public void startWithAnAccountGoesStraightHome() {
		// signIn stores the account and saves it in the preferences, so the splash finds it and
		// skips the welcome screens.
		signIn(new Account(1, "2030-01-01", 110000, 110100, 110101));
		SplashActivity splash = start(SplashActivity.class, null).get();
		Intent next = nextStarted(splash, 6000);
		assertEquals(DailyParentingActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aTaskDialogCancelsAsItsTaskSaysAndClosesWithItsScreen() {
		ActivityController<SlowTaskScreen> controller = start(SlowTaskScreen.class, null);
		List<DialogInterface> canceled = new ArrayList<DialogInterface>();
		// The first task is cancelable. Back on its dialog cancels it, and the listener receives
		// exactly that dialog, once, as the list equality checks.
		controller.get().slowTask(true, canceled::add);
		Dialog progress = ShadowDialog.getLatestDialog();
		progress.onBackPressed();
		settle(0);
		assertEquals(Arrays.asList(progress), canceled);

		// The second task is not cancelable, and the same Dialog object shows again, which is why
		// progress is not re-read. Back leaves it showing, and only destroying the screen closes
		// it.
		controller.get().slowTask(false, null);
		progress.onBackPressed();
		assertTrue(progress.isShowing());
		controller.pause().stop().destroy();
		assertFalse(progress.isShowing());
		// Both tasks wait on the one latch. Counting it down releases every blocked runTask, and
		// settleTasks then waits until no BaseThread is left running.
		controller.get().end.countDown();
		settleTasks();
	}

	/** A screen whose tasks run until the test ends them. */
	public static class SlowTaskScreen extends BaseActivity {
		/**
		 * Shared by every task of the screen; once counted down it releases all waiting and later
		 * runTask calls.
		 */
		final CountDownLatch end = new CountDownLatch(1);

		void slowTask(boolean cancelable, DialogInterface.OnCancelListener listener) {
			// Task id 1 and the loading string go to BaseActivity.startTask, which later calls
			// runTask with the id.
			startTask(1, R.string.loading, cancelable, listener);
		}

		@Override
		protected int runTask(int taskId) {
			try {
				end.await();
			} catch (InterruptedException e) {
				// Restoring the interrupt flag lets the thread end and return its id without
				// losing the interrupt.
				Thread.currentThread().interrupt();
			}
			return taskId;
		}
	}
}
