package com.umeng.fb;

import android.content.Context;

/**
 * Stand-in for the Umeng feedback SDK, which can't be had here: no replies ever arrive.
 */
public class UMFeedbackService {

	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}
}
