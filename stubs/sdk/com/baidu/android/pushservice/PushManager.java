package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the Baidu push SDK, which can't be had here: it starts nothing, so no push message
 * arrives unless a test sends the broadcast the SDK would.
 */
public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
