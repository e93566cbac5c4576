/*
 * Adds rows to the warn_stages table and reads them back through the shared DataBaseHelper. Reads
 * either split rows on whether days is zero or match an exact stage and days pair. Each query
 * returns an open cursor moved to its first row when it has one, for the caller to close.
 */
package com.jallerix.dailyparenting.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jallerix.dailyparenting.models.WarnStage;

public class WarnStageHelper {
	private static String TABLE_NAME = "warn_stages";

	/**
	 * 添加预警
	 * 
	 * @param context
	 * @param warnStage
	 */
	public static boolean addWarnStage(Context context, WarnStage warnStage) {
		// Each of the nine content fields maps to its own column, and no id check is made, so this
		// always inserts.
		ContentValues values = new ContentValues();
		values.put("id", warnStage.getId());
		values.put("title", warnStage.getTitle());
		values.put("content1", warnStage.getContent1());
		values.put("content2", warnStage.getContent2());
		values.put("content3", warnStage.getContent3());
		values.put("content4", warnStage.getContent4());
		values.put("content5", warnStage.getContent5());
		values.put("content6", warnStage.getContent6());
		values.put("content7", warnStage.getContent7());
		values.put("content8", warnStage.getContent8());
		values.put("content9", warnStage.getContent9());
		values.put("stage", warnStage.getStage());
		values.put("days", warnStage.getDays());
		values.put("createddate", warnStage.getCreatedDate());

		long result = DataBaseHelper.getInstance(context).open().insert(TABLE_NAME, null, values);
		DataBaseHelper.getInstance(context).close();
		return result > 0;
	}

	/**
	 * 获取预警
	 * 
	 * @param context
	 * @param days
	 *            0 获取 days 为 0 的记录，否则获取 days 大于 0 的记录
	 * @return
	 */
	public static Cursor getWarnStages(Context context, int days) {
		Cursor myCursor = null;
		// Only zero versus nonzero matters: days 0 selects rows with days = 0, and any other
		// value, even -5, selects rows with days > 0.
		if (days == 0) {
			myCursor = DataBaseHelper.getInstance(context).open()
					.query(TABLE_NAME, null, "days =0", null, null, null, null);
		} else {
			myCursor = DataBaseHelper.getInstance(context).open()
					.query(TABLE_NAME, null, "days >0", null, null, null, null);
		}
		if (myCursor != null && myCursor.getCount() > 0) {
			myCursor.moveToFirst();
		}
		DataBaseHelper.getInstance(context).close();
		return myCursor;
	}

	/**
	 * 获取阶段和天数所对应的预警
	 * 
	 * @param context
	 * @param stage
	 * @param days
	 * @return
	 */
	public static Cursor getWarnStagesByStages(Context context, int stage, int days) {

		// Stage and days must both match exactly; stage 2 with days 7 returns only rows holding
		// that pair.
		Cursor myCursor = DataBaseHelper.getInstance(context).open()
				.query(TABLE_NAME, null, "stage = " + stage + " and  days = " + days, null, null, null, null);
		if (myCursor != null && myCursor.getCount() > 0) {
			myCursor.moveToFirst();
		}

		DataBaseHelper.getInstance(context).close();
		return myCursor;
	}

}
