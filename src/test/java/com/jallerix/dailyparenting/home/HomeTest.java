/*
 * Covers the home screen. It checks the header for pregnancy and baby accounts, the recent
 * reminders list with its read marks, and the shortcuts and tabs that open other screens. It also
 * checks that the exit dialog closes the screens opened earlier, the prompt when the due date has
 * passed, and push messages shown in a dialog. The points field holds the last stages screen
 * started, so the exit test can check that screen finishes too.
 */
package com.jallerix.dailyparenting.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.WarnStagesActivity;
import com.jallerix.dailyparenting.activities.family.FamilyActivity;
import com.jallerix.dailyparenting.activities.family.RecipeActivity;
import com.jallerix.dailyparenting.activities.family.SongsActivity;
import com.jallerix.dailyparenting.activities.home.DailyParentingActivity;
import com.jallerix.dailyparenting.activities.more.ModifyAccountInfoActivity;
import com.jallerix.dailyparenting.activities.more.MoreActivity;
import com.jallerix.dailyparenting.activities.record.RecordMainActivity;
import com.jallerix.dailyparenting.activities.remind.RemindActivity;
import com.jallerix.dailyparenting.activities.remind.RemindDetailActivity;
import com.jallerix.dailyparenting.activities.tools.SmallToolActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends HomeTestCase {

	@Test
	public void recentRemindersFollowTheProvincesNotificationsAndShowWhenRead() throws Exception {
		pregnant(84, 110000);
		synced();
		ActivityController<DailyParentingActivity> controller = start(DailyParentingActivity.class, null);
		DailyParentingActivity home = controller.get();
		// 84 days is 12 weeks, and 40 − 12 leaves the 28 weeks the header shows.
		assertEquals("宝宝还有28周就出生了~", header(home));
		ListView list = (ListView) home.findViewById(R.id.home_listview);
		await(() -> list.getCount() == 3);
		assertEquals(Arrays.asList("北京市免费孕前检查通知", "流感疫苗接种开始", "孕12周：第一次正式产检"),
				rows(list, R.id.home_lv_row_title));
		// Row 2 starts unread. Opening its detail and then pausing and resuming home marks it
		// read.
		assertFalse(read(list, 2));
		Intent open = tapRow(home, list, 2, RemindDetailActivity.class);
		assertEquals(101, open.getIntExtra("remindId", 0));
		start(RemindDetailActivity.class, open);
		controller.pause().resume();
		assertTrue(read(list, 2));

		Intent notice = tapRow(home, list, 0, RemindDetailActivity.class);
		// A row from a server notification opens the detail with flagFromServer set.
		assertTrue(notice.getBooleanExtra("flagFromServer", false));
		assertTrue(page(start(RemindDetailActivity.class, notice).get(), R.id.remindContent).contains("免费孕前优生健康检查"));
		home.findViewById(R.id.homeview_btn_health_point).performClick();
		assertEquals(Arrays.asList("孕早期（1-12周）", "孕中期（13-27周）", "孕晚期（28-40周）"), stages(home));
		settleTasks();
	}

	@Test
	public void babyHomeShowsItsAgeAndShortcutsAndExitClosesEveryScreen() throws Exception {
		baby(3, 440000);
		synced();
		DailyParentingActivity home = start(DailyParentingActivity.class, null).get();
		// A baby born three days ago.
		assertEquals("宝宝已经3天了~", header(home));
		ListView list = (ListView) home.findViewById(R.id.home_listview);
		await(() -> list.getCount() > 0);
		assertEquals(Arrays.asList("留意新生儿黄疸"), rows(list, R.id.home_lv_row_title));
		taps(home, new int[] { R.id.homeview_btn_menu, R.id.homeview_btn_small_tool, R.id.homeview_btn_songs },
				RecipeActivity.class, SmallToolActivity.class, SongsActivity.class);
		home.findViewById(R.id.homeview_btn_health_point).performClick();
		assertEquals(Arrays.asList("新生儿期（0-28天）", "婴儿期（1-12个月）", "幼儿期（1-3岁）"), stages(home));

		home.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("希望《天天育儿》能给您的孕育生活带来帮助！", shadowOf(exit).getMessage());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settleTasks();
		// Confirming the exit finishes home and also the stages screen opened earlier, which is
		// held in points.
		assertTrue(home.isFinishing() && points.isFinishing());
	}

	@Test
	public void aPassedDueDateLeadsToChangingTheAccount() {
		// 281 days is past the 280 days of 40 weeks, so the header says the due date has come and
		// a dialog offers to change the account.
		pregnant(281, 110000);
		DailyParentingActivity home = start(DailyParentingActivity.class, null).get();
		assertEquals("您的预产期已经到了", header(home));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的预产期到了,是否修改信息?", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the dialog opens the account screen with flagAccountInfo set.
		assertTrue(opened(home, ModifyAccountInfoActivity.class).getBooleanExtra("flagAccountInfo", false));
		settleTasks();
	}

	@Test
	public void aPushMessageShowsInHomesDialogWhetherHomeIsOpenOrNot() {
		baby(3, 110000);
		// The dialog shows a fixed prefix followed by the message's JSON, reindented with four
		// spaces.
		String shown = "Receive message from server:\n\t{\n    \"title\": \"今天记得量体温\"\n}";
		ActivityController<DailyParentingActivity> home = start(DailyParentingActivity.class, null);
		// Home is already open, so the pushed intent arrives through newIntent.
		home.newIntent(pushed("{\"title\":\"今天记得量体温\"}"));
		assertEquals(shown, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		settleTasks();
		home.pause().stop().destroy();
		// Resetting the dialogs means the next check can only see a dialog shown after that point.
		ShadowAlertDialog.reset();

		// Home is closed this time, so starting it with the pushed intent must show the same
		// dialog.
		start(DailyParentingActivity.class, pushed("{\"title\":\"今天记得量体温\"}"));
		assertEquals(shown, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		settleTasks();
	}

	/** Makes the push service's message broadcast, and returns the screen the app starts for it. */
	private Intent pushed(String message) {
		// The broadcast uses the push service's message action, with the text carried in
		// message_string.
		context.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE")
				.putExtra("message_string", message));
		settle(0);
		// The app answers the push by starting home, and that intent is returned to the caller.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DailyParentingActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void theTabsSwitchScreens() {
		baby(30, 110000);
		DailyParentingActivity home = start(DailyParentingActivity.class, null).get();
		assertTrue(home.findViewById(R.id.homeview_btn_home).isSelected());
		home.findViewById(R.id.homeview_btn_home).performClick();
		// Tapping the tab that is already selected starts nothing.
		assertNull(shadowOf(home).getNextStartedActivity());
		Intent[] opened = taps(home, new int[] { R.id.homeview_btn_remind, R.id.homeview_btn_family,
				R.id.homeview_btn_record, R.id.homeview_btn_more, R.id.homeview_btn_home }, RemindActivity.class,
				FamilyActivity.class, RecordMainActivity.class, MoreActivity.class, DailyParentingActivity.class);
		// Switching to another tab finishes home.
		assertTrue(home.isFinishing());
		// The mask checks only the clear-top bit, so other flags may also be set on the intent
		// back to home.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, opened[4].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The remind screen started from its tab's intent shows its own tab selected.
		assertTrue(start(RemindActivity.class, opened[0]).get().findViewById(R.id.homeview_btn_remind).isSelected());
		settleTasks();
	}

	/**
	 * The last stages screen started by stages(), kept for the exit check.
	 */
	private Activity points;

	/** The health points screen the shortcut opened, by the titles of its stages. */
	private java.util.List<String> stages(Activity home) {
		// Starts the screen that the shortcut's intent names, and reads the titles of its stage
		// groups.
		points = start(WarnStagesActivity.class, opened(home, WarnStagesActivity.class)).get();
		return rows((ListView) points.findViewById(R.id.lvGroup), R.id.title);
	}

	private static Intent[] taps(Activity screen, int[] views, Class<?>... opens) {
		// views[i] is tapped and checked against opens[i]; the intents come back in tap order.
		Intent[] opened = new Intent[views.length];
		for (int i = 0; i < views.length; i++) {
			screen.findViewById(views[i]).performClick();
			opened[i] = opened(screen, opens[i]);
		}
		return opened;
	}

	private static String header(DailyParentingActivity home) {
		// The header text is the text of the action bar's right button.
		return home.getCurActionBar().getRightButtonView().getText().toString();
	}

	private static boolean read(ListView list, int position) {
		// A row counts as read when its image is in the selected state.
		return row(list, position).findViewById(R.id.home_lv_row_img).isSelected();
	}
}
