package com.jallerix.dailyparenting.util;

import android.util.Log;

import com.jallerix.dailyparenting.setting.ProjectConfig;

/**
 * Log output, switched on and off as a whole by ProjectConfig.LOG_OUT.
 */
public class LogUtils {

	public static void ii(String tag, String msg) {
		if (ProjectConfig.LOG_OUT) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (ProjectConfig.LOG_OUT) {
			Log.e(tag, msg, tr);
		}
	}
}
