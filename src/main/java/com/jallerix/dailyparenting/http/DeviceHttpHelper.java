/*
 * Collects a snapshot of the device, app, locale, network and last known location into a Device,
 * caches it as JSON in the app preferences, and posts it to the device_statistics endpoint.
 * getDeviceInfo fills the fields by calling the getters in this file, then writes the cached JSON.
 * sendDevice reads only that cached JSON back, so getDeviceInfo has to run first for sendDevice to
 * send a current snapshot. The getters catch their own failures and fall back to an empty string,
 * zeros or "none" instead of throwing.
 */
package com.jallerix.dailyparenting.http;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.jallerix.dailyparenting.models.Device;
import com.jallerix.dailyparenting.preferences.DailyParentingPreferences;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.util.NetworkUtils;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceHttpHelper {

	private static final String TAG = DeviceHttpHelper.class.getSimpleName();

	/**
	 * Parses the cached JSON back into a Device and posts its alternating name/value list; nothing
	 * is gathered afresh here, and network errors surface as IOException.
	 */
	public static String sendDevice(Context context) throws IOException {
		return ApacheHttpClient.post(context, "device_statistics", ApacheHttpClient.getNameValuePairList(JSON
				.parseObject(DailyParentingPreferences.getInstance(context).getDevice(), Device.class).toList()));
	}

	public static Device getDeviceInfo(Context context) {
		Device deviceInfo = new Device();

		// getLocation returns longitude at index 0 and latitude at index 1, hence the crossed
		// indices; with no fix both stay 0.0.
		double[] location = getLocation(context);
		deviceInfo.lat = location[1];
		deviceInfo.lng = location[0];

		deviceInfo.os = "Android";
		deviceInfo.cpu = Build.CPU_ABI;
		deviceInfo.device_model = android.os.Build.MODEL;
		deviceInfo.brand = android.os.Build.BRAND;
		deviceInfo.os_version = android.os.Build.VERSION.RELEASE;
		deviceInfo.app_version = getAppVersion(context);
		deviceInfo.app_version_code = getAppVersionCode(context);
		deviceInfo.packagee = context.getPackageName();
		deviceInfo.resolution = getResolution(context);
		deviceInfo.access = NetworkUtils.getConnectedTypeName(context);

		deviceInfo.language = Locale.getDefault().getLanguage();
		deviceInfo.country = Locale.getDefault().getCountry();
		// Raw offset in whole hours, ignoring daylight saving; the int milliseconds divided by the
		// long hour length truncates toward zero, so UTC+5:30 (19800000 ms) gives "5" and UTC-3:30
		// gives "-3".
		deviceInfo.timezone = TimeZone.getDefault().getRawOffset() / DateUtils.HOUR_IN_MILLIS + "";

		// A failure reading the Wi-Fi service records "none" for the MAC instead of failing the
		// whole snapshot.
		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo winfo = wm.getConnectionInfo();
			deviceInfo.mac = winfo.getMacAddress();
		} catch (Exception e) {
			LogUtils.e(TAG, "getDeviceInfo WifiManager Exception", e);
			deviceInfo.mac = "none";
		}

		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceInfo.device_id = (tm == null ? "" : tm.getDeviceId());
			deviceInfo.carrier = (tm == null ? "" : tm.getNetworkOperatorName());
			// Falls back to the SIM operator name when the network operator name is empty.
			if (deviceInfo.carrier.equals("")) {
				deviceInfo.carrier = tm.getSimOperatorName();
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "getDeviceInfo TelephonyManager Exception", e);
		}

		// These checks run after the try block, so a caught exception still leaves device_id and
		// carrier as "none" rather than null.
		if (deviceInfo.device_id == null || "".equals(deviceInfo.device_id)) {
			deviceInfo.device_id = "none";
		}
		if (deviceInfo.carrier == null || "".equals(deviceInfo.carrier)) {
			deviceInfo.carrier = "none";
		}

		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (applicationInfo != null && applicationInfo.metaData != null) {
				deviceInfo.channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
			}
		} catch (NameNotFoundException e) {
		} finally {
			// The finally block gives a non-null channel whether the package lookup failed or the
			// manifest has no such meta-data entry.
			if (deviceInfo.channel == null)
				deviceInfo.channel = "none";
		}

		// Overwrites the previously cached snapshot on every call.
		DailyParentingPreferences.getInstance(context).setDevice(deviceInfo.toString());
		return deviceInfo;
	}

	/**
	 * 获取屏幕分辨率
	 */
	public static String getResolution(Context mContext) {
		String mResolution = "";
		try {
			int width = 0;
			int height = 0;
			DisplayMetrics mDisplayMetrics = new DisplayMetrics();
			// Works only when the context is an Activity; any other Context throws
			// ClassCastException, which is caught and yields an empty string.
			Activity activity = (Activity) mContext;
			activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
			width = mDisplayMetrics.widthPixels;
			height = mDisplayMetrics.heightPixels;
			// Width and height in pixels, e.g. "1080*1920".
			mResolution = "" + width + "*" + height;
		} catch (Exception e) {
			LogUtils.e(TAG, "DeviceHelper getResolution", e);
		}
		return mResolution;
	}

	public static String getAppVersion(Context mContext) {
		String mAppVersion = "";
		PackageManager mPackageManager = mContext.getPackageManager();
		try {
			String packageName = mContext.getPackageName();
			// Only versionName is read from the result; a missing package leaves the empty string.
			PackageInfo mPackageInfo = mPackageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			mAppVersion = mPackageInfo.versionName;
		} catch (NameNotFoundException e) {
			LogUtils.e(TAG, "getAppVersion Exception", e);
		}
		return mAppVersion;
	}

	public static String getAppVersionCode(Context mContext) {
		String mAppVersionCode = "";
		PackageManager mPackageManager = mContext.getPackageManager();
		try {
			String packageName = mContext.getPackageName();
			PackageInfo mPackageInfo = mPackageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			// The integer version code as text, e.g. 42 becomes "42"; empty when the package
			// lookup fails.
			mAppVersionCode = mPackageInfo.versionCode + "";
		} catch (NameNotFoundException e) {
			LogUtils.e(TAG, "getAppVersionCode Exception", e);
		}
		return mAppVersionCode;
	}

	/**
	 * 获取经纬度 0：经度 1：纬度 2：高度
	 */
	public static double[] getLocation(Context mContext) {
		// All three slots start at 0.0, which callers receive when no enabled provider matches,
		// there is no last known fix or an exception is caught.
		double[] mLoc = new double[3];
		mLoc[0] = 0.0;
		mLoc[1] = 0.0;
		try {
			LocationManager mLocationManager = (LocationManager) mContext
					.getSystemService(Context.LOCATION_SERVICE);
			Criteria mCriteria = new Criteria();
			mCriteria.setAccuracy(Criteria.ACCURACY_FINE);
			mCriteria.setAltitudeRequired(true);
			mCriteria.setBearingRequired(false);
			mCriteria.setCostAllowed(true);
			mCriteria.setPowerRequirement(Criteria.POWER_LOW);
			// Passing true limits the choice to enabled providers; null means none fits, leaving
			// the zeros.
			String mProvider = mLocationManager.getBestProvider(mCriteria, true);
			if (mProvider != null) {
				// Uses the last cached fix without requesting an update, so the position may be
				// stale.
				Location mLocation = mLocationManager.getLastKnownLocation(mProvider);
				if (mLocation != null) {
					mLoc[0] = mLocation.getLongitude();
					mLoc[1] = mLocation.getLatitude();
					mLoc[2] = mLocation.getAltitude();
				}
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "getLoc Exception", e);
		}
		return mLoc;
	}
}
