package com.jallerix.dailyparenting.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class NotificationUtils {

	private static NotificationUtils notificationUtils = null;
	private static NotificationManager mNM = null;
	private static Context mContext = null;

	private NotificationUtils() {
	}

	private NotificationUtils(Context context) {
		if (notificationUtils == null) {
			mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		mContext = context;
	}

	public static NotificationUtils getInstance(Context context) {
		if (notificationUtils == null) {
			notificationUtils = new NotificationUtils(context);
		}
		return notificationUtils;
	}

	/**
	 * 此set的notification只显示一次
	 * 
	 * @param notifiId
	 * @param iconId
	 * @param title
	 * @param text
	 * @param cls
	 */
	public void showOnceNotification(Integer notifiId, Integer iconId, String title, String text,
			Class<?> cls) {
		showNotification(notifiId, iconId, Notification.FLAG_AUTO_CANCEL, Notification.DEFAULT_LIGHTS, text, title, text, cls);
	}

	/**
	 * ongoing的就是不可取消的意思
	 * 
	 * @param notifiId
	 * @param iconId
	 * @param title
	 * @param text
	 * @param cls
	 */
	public void showOnGoingNotification(Integer notifiId, Integer iconId, String title, String text, Class<?> cls) {
		showNotification(notifiId, iconId, Notification.FLAG_ONGOING_EVENT, Notification.DEFAULT_LIGHTS, text, title, text,
				cls);
	}

	/**
	 * 简单的用默认参数显示一个notification
	 * 
	 * @param notifiId
	 * @param iconId
	 * @param title
	 * @param text
	 * @param cls
	 */
	public void showNotification(Integer notifiId, Integer iconId, String title, String text, Class<?> cls) {
		showNotification(notifiId, iconId, Notification.FLAG_AUTO_CANCEL, Notification.DEFAULT_LIGHTS, text, title, text, cls);
	}

	/**
	 * 显示一个notification, 此为底层公共调用方法
	 * 
	 * @param notifiId
	 *            Id
	 * @param iconId
	 *            图标id
	 * @param flag
	 *            选项
	 * @param defaultParams
	 *            默认参数
	 * @param tickerText
	 *            提示信息
	 * @param title
	 *            标题
	 * @param text
	 *            文本
	 * @param cls
	 *            可以跳转到的activity
	 */
	public void showNotification(Integer notifiId, Integer iconId, Integer flag, Integer defaultParams, String tickerText,
			String title, String text, Class<?> cls) {
		cancelNotification(notifiId);
		Intent intent = new Intent(mContext, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction(Intent.ACTION_VIEW);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification(iconId, tickerText, System.currentTimeMillis());
		notification.setLatestEventInfo(mContext, title, text, contentIntent);
		notification.flags = flag;
		notification.defaults = defaultParams;
		mNM.notify(notifiId, notification);
	}
	
	/**
	 * 显示一个notification(用于显示下载)
	 * 
	 * @param notifiId
	 *            Id
	 * @param iconId
	 *            图标id
	 * @param flag
	 *            选项
	 * @param tickerText
	 *            提示信息
	 * @param title
	 *            标题
	 * @param text
	 *            文本
	 * @param filepath
	 *            下载文件的路径
	 */
	public void showDownloadNotification(Integer notifiId, Integer iconId, Integer flag, String tickerText,
			String title, String text, String filepath) {
		Notification notification = new Notification(iconId, tickerText, System.currentTimeMillis());
		notification.flags = flag;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filepath == null ? "" : filepath)),
				"application/vnd.android.package-archive");
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, flag == Notification.FLAG_NO_CLEAR ? new Intent() : intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(mContext, title, text, contentIntent);
        mNM.notify(notifiId, notification);
	}

	/**
	 * 取消一个notification
	 * 
	 * @param notifiId
	 */
	public void cancelNotification(Integer notifiId) {
		mNM.cancel(notifiId);
	}

	/**
	 * 取消所有notification
	 */
	public void cancelAllNotifications() {
		mNM.cancelAll();
	}
}
