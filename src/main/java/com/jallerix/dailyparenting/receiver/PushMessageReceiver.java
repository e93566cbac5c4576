/*
 * On every broadcast it receives, whatever the action, it forwards the push message text to
 * DailyParentingActivity. It builds an ACTION_MESSAGE intent that carries the text as
 * EXTRA_MESSAGE and starts that activity.
 */
package com.jallerix.dailyparenting.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;
import com.jallerix.dailyparenting.activities.home.DailyParentingActivity;
import com.jallerix.dailyparenting.util.LogUtils;

public class PushMessageReceiver extends BroadcastReceiver {

	private static final String TAG = PushMessageReceiver.class
			.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.ii(TAG, "onReceived Action:" + intent.getAction());
		Intent message = new Intent(DailyParentingActivity.ACTION_MESSAGE);
		// If the broadcast has no such extra, the activity receives a null message.
		message.putExtra(DailyParentingActivity.EXTRA_MESSAGE,
				intent.getStringExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING));
		message.setClass(context, DailyParentingActivity.class);
		// A receiver's Context is not an activity, and starting an activity from it without
		// FLAG_ACTIVITY_NEW_TASK throws.
		message.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(message);
	}
}
