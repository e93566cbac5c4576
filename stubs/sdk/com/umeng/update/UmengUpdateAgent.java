package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng update SDK, which can't be had here: it never finds an update. The app's
 * own update check against its server is what runs.
 */
public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
