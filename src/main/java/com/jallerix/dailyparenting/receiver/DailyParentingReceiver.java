/*
 * Answers any broadcast it is registered for by scheduling DailyParentingService through
 * AlarmManager, first right away and then repeating every three seconds.
 */
package com.jallerix.dailyparenting.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallerix.dailyparenting.service.DailyParentingService;
import com.jallerix.dailyparenting.util.LogUtils;

public class DailyParentingReceiver extends BroadcastReceiver {
	public static final String WAKEUP_REMIND = "com.jallerix.action.WAKEUP_REMIND";

	private static final String TAG = DailyParentingReceiver.class
			.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.ii(TAG, "onReceived Action:" + intent.getAction());
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// FLAG_CANCEL_CURRENT cancels any existing PendingIntent for this same service intent
		// before building a new one.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				new Intent(context, DailyParentingService.class),
				PendingIntent.FLAG_CANCEL_CURRENT);
		
		// 3*1000 is the repeat interval in milliseconds.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
        		3*1000,pendingIntent);
	}
}
