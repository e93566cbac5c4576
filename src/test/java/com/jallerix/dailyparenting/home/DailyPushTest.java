/*
 * Checks the daily reminder push for a baby account. Opening home schedules an alarm for the
 * service, and running the service at half past eleven posts one notification with the day's
 * reminder. A second run the same day posts none. The wake-up broadcast then sets the alarm again
 * with a 3000 ms interval.
 */
package com.jallerix.dailyparenting.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.home.DailyParentingActivity;
import com.jallerix.dailyparenting.activities.remind.RemindDetailActivity;
import com.jallerix.dailyparenting.receiver.DailyParentingReceiver;
import com.jallerix.dailyparenting.service.DailyParentingService;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

public class DailyPushTest extends HomeTestCase {

	@Test
	public void atElevenTheDailyPushNotifiesTheDaysReminderOnceADay() throws Exception {
		// the device's clock at half past eleven: a time zone where it is that time now
		long hour = 3600000L, now = System.currentTimeMillis() % (24 * hour);
		// Picks an offset that makes local time 11:30. now is the time since UTC midnight; adding
		// 36 h keeps the sum positive before the modulo, and subtracting 12 h keeps the offset
		// within ±12 h. For now = 02:00 UTC: (11.5 − 2 + 36) mod 24 = 21.5, minus 12 gives 9.5 h,
		// and 02:00 + 9:30 = 11:30.
		long offset = (11 * hour + hour / 2 - now + 36 * hour) % (24 * hour) - 12 * hour;
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "half past eleven"));
		baby(90, 110000);
		synced();
		start(DailyParentingActivity.class, null);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		// The intent that the next alarm would fire is the one used to start the service.
		Intent wake = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(DailyParentingService.class.getName(), wake.getComponent().getClassName());

		ServiceController<DailyParentingService> service = Robolectric.buildService(DailyParentingService.class, wake)
				.create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notices = shadowOf(manager);
		await(() -> notices.size() > 0);
		Notification notice = notices.getNotification(0);
		assertEquals("百白破疫苗第一针", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		// The notification's content intent opens the detail of the same reminder.
		assertEquals("百白破疫苗第一针", text(start(RemindDetailActivity.class, open).get(), R.id.remindTitle));
		long inAnHour = alarms.getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
		// After notifying, the next alarm is due within the hour: more than 59 minutes and at most
		// one hour from now.
		assertTrue(inAnHour > 59 * 60000 && inAnHour <= hour);

		manager.cancelAll();
		// The notices are cleared first, so a second run the same day must leave the count at
		// zero.
		service.startCommand(0, 2);
		settle(500);
		assertEquals("once a day", 0, notices.size());

		// The wake-up broadcast is limited to the app's own package.
		context.sendBroadcast(new Intent(DailyParentingReceiver.WAKEUP_REMIND).setPackage(context.getPackageName()));
		settle(4000);
		ShadowAlarmManager.ScheduledAlarm again = alarms.getNextScheduledAlarm();
		assertEquals(DailyParentingService.class.getName(),
				shadowOf(again.operation).getSavedIntent().getComponent().getClassName());
		// The new alarm targets the same service and repeats every 3000 ms.
		assertEquals(3000, again.interval);
	}
}
