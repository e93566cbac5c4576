/*
 * Runs in two modes chosen by the start intent's action: SENG_DEVICE uploads device information on
 * a background thread, and any other start checks whether the daily reminder notification is due
 * and then reschedules the service one hour ahead. The reminder is gathered on
 * RemindBroadcastThread, which stores its text and ids in the service's fields and posts a message
 * code to handler. The handler, created with the service on its main thread, builds the
 * notification and records the push time in DailyParentingPreferences. The next check reads that
 * time to decide whether today's push has already happened.
 */
package com.jallerix.dailyparenting.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.remind.RemindDetailActivity;
import com.jallerix.dailyparenting.db.PushNoticeHelper;
import com.jallerix.dailyparenting.http.DailyParentingHttpHelper;
import com.jallerix.dailyparenting.http.DeviceHttpHelper;
import com.jallerix.dailyparenting.models.Remind;
import com.jallerix.dailyparenting.preferences.DailyParentingPreferences;
import com.jallerix.dailyparenting.util.DateUtils;
import com.jallerix.dailyparenting.util.LogUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DailyParentingService extends Service {
	private static final String TAG = "DailyParentingService";

	public static final String SENG_DEVICE = "com.jallerix.dailyparenting.action.SENG_DEVICE";
	/**
	 * Written by RemindBroadcastThread and read later by handler; a message carries only its what
	 * code, so these fields carry the payload between the two threads.
	 */
	private String title;
	private String content;
	private String checkedAt;
	private int remindId;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.ii(TAG, "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or one with no action or another action, falls through to the reminder
		// branch; the alarms below start the service with no action.
		if (intent != null && intent.getAction() != null
				&& SENG_DEVICE.equals(intent.getAction())) {
			LogUtils.ii(TAG, "onStartCommand SENG_DEVICE");
			// The network call runs off the main thread, and an IOException is only logged.
			new Thread(new Runnable() {
				public void run() {
					try {
						DeviceHttpHelper.sendDevice(getApplicationContext());
					} catch (IOException e) {
						LogUtils.e(TAG, "sendDevice error", e);
					}
				}
			}).start();
		} else {
			LogUtils.ii(TAG, "onStartCommand Calendar");
			// Push at most once a day, during the 11 o'clock hour
			if ("".equals(DailyParentingPreferences.getInstance(
					getApplicationContext()).getLastPushTime())
					|| (!DateUtils
							.isToday(DailyParentingPreferences.getInstance(
									getApplicationContext()).getLastPushTime()))) {
				// The hour comes from the device's default time zone and calendar.
				Calendar calendar = Calendar.getInstance();
				if (calendar.get(Calendar.HOUR_OF_DAY) == 11)
					new RemindBroadcastThread().start();
			}
			AlarmManager am = (AlarmManager) getBaseContext().getSystemService(
					Context.ALARM_SERVICE);
			PendingIntent pendingIntent = PendingIntent.getService(
					getBaseContext(),
					0,
					new Intent(getBaseContext(), DailyParentingService.class),
					PendingIntent.FLAG_CANCEL_CURRENT);
			// AlarmManager.cancel removes every alarm whose intent matches this one, including the
			// three-second repeating alarm DailyParentingReceiver sets for the same service
			// intent, so after this runs only the one-shot alarm below is left.
			am.cancel(pendingIntent);
			// 60 * 60 * 1000 ms is one hour; the next start has no action and so lands in this
			// branch again.
			am.set(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + 60 * 60 * 1000, pendingIntent);
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		LogUtils.ii(TAG, "onDestroy");
		super.onDestroy();
	}

	/**
	 * Chooses the notice query from the current account: account type 1 uses notice type 0 and the
	 * days counted from getPregnantDay, and any other type uses notice type 1 and the days counted
	 * from getBirthday. The first matching row's content and contentId become title and remindId.
	 */
	class RemindBroadcastThread extends Thread {
		@Override
		public void run() {
			int _type;
			if (DailyParentingApplication.getCurAccount(getBaseContext()) != null) {
				if (DailyParentingApplication.getCurAccount(getBaseContext()) != null) {
					int _days;
					if (DailyParentingApplication
							.getCurAccountType(getBaseContext()) == 1) {
						_type = 0;
						_days = DateUtils.differDays(DailyParentingApplication
								.getCurAccount(getBaseContext())
								.getPregnantDay());
					} else {
						_type = 1;
						_days = DateUtils.differDays(DailyParentingApplication
								.getCurAccount(getBaseContext()).getBirthday());
					}
					Cursor _cursor = PushNoticeHelper.getPushNotice(
							getBaseContext(), _type, _days);
					if (_cursor != null && _cursor.getCount() > 0) {
						title = _cursor.getString(_cursor
								.getColumnIndex("content"));
						remindId = _cursor
								.getInt(_cursor
										.getColumnIndex("contentId"));
						// what 2 tells handler to open RemindDetailActivity with the local
						// remindId.
						handler.sendEmptyMessage(2);
					}
				} else {
					if (DailyParentingApplication.getCurAccount(
							getBaseContext()).getProvinceId() > 0) {
						List<Remind> _reminds;
						try {
							_reminds = DailyParentingHttpHelper
									.getNotifications(
											getBaseContext(),
											DailyParentingApplication
													.getCurAccount(
															getBaseContext())
													.getProvinceId());
							if (_reminds != null && _reminds.size() >= 1) {
								Remind _remind = _reminds.get(0);
								title = _remind.getTitle();
								content = _remind.getBody();
								checkedAt = _remind.getCreateDate();
								handler.sendEmptyMessage(1);
							}
						} catch (IOException e) {
							LogUtils.e(TAG, "RemindBroadcastThread Exception", e);
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the notification from the fields set by RemindBroadcastThread. what 1 adds server
	 * reminder extras only when checkedAt is today, and what 2 adds the local remindId; in other
	 * cases RemindDetailActivity opens with no extras.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			NotificationManager manager = (NotificationManager) getBaseContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notification = new Notification(R.drawable.ic_launcher,
					title, System.currentTimeMillis());
			Intent _intent = new Intent(getBaseContext(),
					RemindDetailActivity.class);

			if (msg.what == 1
					&& DateUtils.isToday(DailyParentingService.this.checkedAt)) {
				_intent.putExtra("title", title);
				_intent.putExtra("body", content);
				_intent.putExtra("flagFromServer", true);
				_intent.putExtra("flagFromNotification", true);
			}
			if (msg.what == 2) {
				LogUtils.ii(TAG, remindId + "");
				_intent.putExtra("remindId", remindId);
				_intent.putExtra("flagFromNotification", true);
			}

			// FLAG_UPDATE_CURRENT keeps one PendingIntent for this activity intent but replaces
			// its extras with the ones just set.
			PendingIntent _pendingIntent = PendingIntent.getActivity(
					getBaseContext(), 0, _intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			notification.setLatestEventInfo(getBaseContext(), "天天育儿提醒您",
					title, _pendingIntent);

			// Auto-cancel removes the notification when it is tapped, and the default sound plays
			// when it is posted.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;

			// Id 0 makes each new reminder replace the previous one in the status bar.
			manager.notify(0, notification);
			// Recording the time here, after notify, is what makes the check in onStartCommand
			// skip the rest of today; when no message is sent nothing is recorded, so a later
			// start in the same 11 o'clock hour tries again.
			DailyParentingPreferences.getInstance(getApplicationContext())
					.setLastPushTime(DateUtils.format(new Date()));
		};

	};
}
