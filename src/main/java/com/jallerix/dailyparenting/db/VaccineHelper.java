/*
 * Inserts, upserts, reads and deletes rows of the vaccines table through the shared
 * DataBaseHelper. Lookups filter by type, by an exact days value or by _id, and return an open
 * cursor moved to its first row when it has one. addVaccine always inserts, while saveVaccines
 * probes by id and then updates or inserts.
 */
package com.jallerix.dailyparenting.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jallerix.dailyparenting.models.Vaccine;

public class VaccineHelper {
	private static String TABLE_NAME = "vaccines";

	/**
	 * 添加新的疫苗
	 * 
	 * @param context
	 * @param vaccine
	 */
	public static boolean addVaccine(Context context, Vaccine vaccine) {
		ContentValues values = new ContentValues();
		values.put("id", vaccine.getId());
		values.put("name", vaccine.getName());
		values.put("desc", vaccine.getDesc());
		values.put("days", vaccine.getDays());
		// No existence check is made, and the result counts as success only when above zero.
		long result = DataBaseHelper.getInstance(context).open().insert(TABLE_NAME, null, values);
		DataBaseHelper.getInstance(context).close();
		return result > 0;
	}

	/**
	 * 按类型获取疫苗，按天数升序
	 * 
	 * @param context
	 * @param type
	 * @return
	 */
	public static Cursor getVaccines(Context context, int type) {
		// Sorted by days ascending, so the first row is the vaccine of that type with the smallest
		// days value.
		Cursor myCursor = DataBaseHelper
				.getInstance(context)
				.open()
				.query(TABLE_NAME, null, " type = " + type, null, null, null, "days ASC");

		if (myCursor != null && myCursor.getCount() > 0) {
			myCursor.moveToFirst();
		}

		DataBaseHelper.getInstance(context).close();
		return myCursor;
	}

	/**
	 * 获取当前天的疫苗
	 * 
	 * @param context
	 * @param dayTime
	 * @param type
	 * @return
	 */
	public static Cursor getVaccineCursorsByDay(Context context, long dayTime, int type) {

		// dayTime is matched against days by exact equality together with type, with no range.
		Cursor myCursor = DataBaseHelper
				.getInstance(context)
				.open()
				.query(TABLE_NAME, null, " days = " + dayTime + " and type= " + type, null, null, null,
						null);
		if (myCursor != null && myCursor.getCount() > 0) {
			myCursor.moveToFirst();
		}

		DataBaseHelper.getInstance(context).close();
		return myCursor;
	}

	/**
	 * 根据疫苗id获取某个疫苗信息
	 * 
	 * @param context
	 * @param vaccineId
	 * @return
	 */
	public static Cursor getVaccineCursorsById(Context context, int vaccineId) {
		// This lookup filters on _id, while saveVaccines and deleteVaccineById use id, so the
		// argument is compared with the row key column.
		Cursor myCursor = DataBaseHelper.getInstance(context).open()
				.query(TABLE_NAME, null, "_id = " + vaccineId, null, null, null, null);

		if (myCursor != null && myCursor.getCount() > 0) {
			myCursor.moveToFirst();
		}
		DataBaseHelper.getInstance(context).close();
		return myCursor;
	}

	/**
	 * 保存疫苗到表
	 * 
	 * @param context
	 * @param vaccine
	 * @return
	 */
	public static boolean saveVaccines(Context context, Vaccine vaccine) {
		boolean bResult = true;

		// Only id, name and desc are written, so an update keeps the row's days, and an inserted
		// row gets no days or type from this call.
		ContentValues values = new ContentValues();
		values.put("id", vaccine.getId());
		values.put("name", vaccine.getName());
		values.put("desc", vaccine.getDesc());

		Cursor myCursor = DataBaseHelper.getInstance(context).open()
				.query(TABLE_NAME, null, "id = " + vaccine.getId(), null, null, null, null);
		// An existing id switches to update; the probe cursor is closed here before writing.
		if (myCursor != null && myCursor.getCount() > 0) {
			myCursor.close();
			bResult = DataBaseHelper.getInstance(context).open()
					.update(TABLE_NAME, values, "id = " + vaccine.getId(), null) > 0;
		} else {
			bResult = DataBaseHelper.getInstance(context).open().insert(TABLE_NAME, null, values) > 0;
		}
		DataBaseHelper.getInstance(context).close();
		return bResult;
	}

	/**
	 * 删除疫苗
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static boolean deleteVaccineById(Context context, int id) {
		// Deletes by id and reports whether any row matched.
		boolean bResult = DataBaseHelper.getInstance(context).open().delete(TABLE_NAME, "id = " + id, null) > 0;
		DataBaseHelper.getInstance(context).close();
		return bResult;
	}
}
