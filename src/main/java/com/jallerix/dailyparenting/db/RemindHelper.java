/*
 * Stores and reads rows of the reminds table through the shared DataBaseHelper. saveRemind updates
 * the row with the remind's id or inserts one. The getters run a filtered query and return the
 * cursor moved to its first row. getRemindsForHome turns a ten-day window into at most four Remind
 * objects. Every method opens the database with DataBaseHelper.getInstance(context).open() and
 * calls close() on that helper before returning, and each where clause is built by concatenating
 * the numeric arguments into the SQL text.
 */
package com.jallerix.dailyparenting.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.models.Remind;

import java.util.ArrayList;
import java.util.List;

public class RemindHelper {
	private static String TABLE_NAME = "reminds";

	/**
	 * 添加或更新一个提醒到数据表
	 * 
	 * @param context
	 * @param remind
	 */
	public static boolean saveRemind(Context context, Remind remind) {
		boolean bResult = true;
		ContentValues values = new ContentValues();
		values.put("id", remind.getId());
		values.put("type", remind.getType());
		values.put("mode", remind.getMode());
		values.put("vaccine_id", remind.getVaccineId());
		values.put("title", remind.getTitle());
		values.put("content", remind.getContent());
		values.put("babyStatus", remind.getBabyStatus());
		values.put("days", remind.getDays());
		values.put("level", remind.getLevel());
		values.put("startdate", remind.getStartDate());
		values.put("enddate", remind.getEndDate());
		values.put("article_id", remind.getArticleId());
		values.put("createdate", remind.getCreateDate());

		// An id probe picks the write: a non-empty result means update, and anything else means
		// insert, so one call both creates and replaces.
		Cursor myCursor = DataBaseHelper.getInstance(context).open()
				.query(TABLE_NAME, null, "id = " + remind.getId(), null, null, null, null);
		if (myCursor != null && myCursor.getCount() > 0) {
			// Only the probe's row count is used, so it is closed before the write in either
			// branch.
			myCursor.close();
			bResult = DataBaseHelper.getInstance(context).open()
					.update(TABLE_NAME, values, "id = " + remind.getId(), null) > 0;
		} else {
			if (myCursor != null) myCursor.close();
			bResult = DataBaseHelper.getInstance(context).open().insert(TABLE_NAME, null, values) > 0;
		}
		DataBaseHelper.getInstance(context).close();
		return bResult;
	}

	/**
	 * 获取当天所有的提醒
	 * 
	 * @param context
	 * @return
	 */
	public static Cursor getRemindsByDay(Context context) {
		// Account type 2 selects babystatus 2 and the birth-day count; any other type keeps
		// babystatus 1 and the pregnancy-day count, matched exactly against days.
		int days = 0;
		int babystatus = 1;
		if (DailyParentingApplication.getCurAccountType(context) == 2) {
			babystatus = 2;
			days = DailyParentingApplication.getBirthDays();
		} else {
			days = DailyParentingApplication.getPregnantDays();
		}
		Cursor myCursor = DataBaseHelper.getInstance(context).open().query(TABLE_NAME, null,
				"days = " + days + " and babystatus = " + babystatus, null, null, null, null);

		// An empty cursor is returned as is, left unmoved, so callers should check getCount()
		// before reading; closing the returned cursor is left to the caller.
		if (myCursor != null && myCursor.getCount() > 0) {
			myCursor.moveToFirst();
		}
		DataBaseHelper.getInstance(context).close();
		return myCursor;
	}

	/**
	 * 根据天数范围获取的提醒
	 * 
	 * @param context
	 * @param oriDay
	 * @param nowDay
	 * @param babyStatus
	 * @return
	 */
	public static Cursor getReminds(Context context, int oriDay, int nowDay, int babyStatus) {
		// Both bounds are inclusive and rows come highest day first: oriDay 20 and nowDay 30 yield
		// days 30 down to 20 for that babyStatus.
		Cursor myCursor = DataBaseHelper
				.getInstance(context)
				.open()
				.query(TABLE_NAME, null,
						"days >= " + oriDay + " and days <= " + nowDay + " and babystatus = " + babyStatus,
						null, null, null, "days DESC");

		if (myCursor != null && myCursor.getCount() > 0) {
			myCursor.moveToFirst();
		}
		DataBaseHelper.getInstance(context).close();
		return myCursor;
	}

	/**
	 * 获取某一个提醒
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static Cursor getRemindById(Context context, int id) {
		Cursor myCursor = DataBaseHelper.getInstance(context).open()
				.query(TABLE_NAME, null, "id = " + id, null, null, null, null);

		if (myCursor != null && myCursor.getCount() > 0) {
			myCursor.moveToFirst();
		}
		DataBaseHelper.getInstance(context).close();
		return myCursor;
	}

	/**
	 * 获取最近10天内的前4条提醒用于首页显示
	 * 
	 * @param context
	 * @return
	 */
	public static List<Remind> getRemindsForHome(Context context) {
		List<Remind> reminds = null;
		int day = 0;
		int nowDay = 0;
		if (DailyParentingApplication.getCurAccountType(context) == 1) {
			day = DailyParentingApplication.getPregnantDays();
			nowDay = day;
		} else {
			day = DailyParentingApplication.getBirthDays();
			nowDay = day;
		}
		// A negative day count returns null rather than an empty list. The top of the window is
		// capped at 1095 for type 2 and 280 otherwise, so pregnancy day 300 searches days 270 to
		// 280.
		if (DailyParentingApplication.getCurAccountType(context) == 2) {
			if (day < 0) {
				return null;
			} else if (day > 1095) {
				nowDay = 1095;
			}
		} else {
			if (day < 0) {
				return null;
			} else if (day > 280) {
				nowDay = 280;
			}
		}
		reminds = new ArrayList<Remind>();
		int count = 0;
		// The account type itself is passed as the babyStatus filter.
		Cursor cursor = getReminds(context, nowDay - 10, nowDay,
				DailyParentingApplication.getCurAccountType(context));
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Rows arrive in descending days, so stopping at four keeps the latest reminds in the
			// window, and only id and title are filled in.
			while (!cursor.isAfterLast()) {
				if (count == 4)
					break;
				Remind remind = new Remind();
				remind.setId(cursor.getInt(cursor.getColumnIndex("id")));
				remind.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				reminds.add(remind);
				count++;
				cursor.moveToNext();
			}
			// Unlike the getters, this method consumes and closes the cursor it obtained.
			cursor.close();
		}
		DataBaseHelper.getInstance(context).close();
		return reminds;
	}

	/**
	 * 根据id删除指定的提醒
	 * 
	 * @param context
	 * @param id
	 */
	public static boolean deleteRemindById(Context context, int id) {
		// True only when a row with that id existed and was removed.
		boolean bResult = DataBaseHelper.getInstance(context).open().delete(TABLE_NAME, "id = " + id, null) > 0;
		DataBaseHelper.getInstance(context).close();
		return bResult;
	}
}
