/*
 * Answers connectivity questions from ConnectivityManager's active network. Both public methods
 * share one lookup, which returns null when the service or an active network is missing.
 */
package com.jallerix.dailyparenting.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Returns false when there is no active network or it is not yet connected.
		return info != null && info.isConnected();
	}

	/**
	 * "WIFI", "MOBILE" and so on, or "none" without a connection.
	 */
	public static String getConnectedTypeName(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Uses the same test as isNetworkConnected, so "none" comes back exactly when that method
		// returns false.
		return info != null && info.isConnected() ? info.getTypeName() : "none";
	}
}
