/*
 * Stores and reads rows of the "expertinfos" table through the DataBaseHelper singleton. It
 * supports an insert-or-update keyed by id, queries for all rows or one id, and a delete by id.
 * Cursor-returning methods move to the first row when there is one and leave closing to the
 * caller, since the helper's close() is a no-op.
 */
package com.jallerix.dailyparenting.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jallerix.dailyparenting.models.ExpertInfo;

public class ExpertInfoHelper {

	private static String TABLE_NAME = "expertinfos";
	
	/**
	 * Looks up the id first, then updates or inserts the same seven columns. Returns true when the
	 * update changed a row, or when the insert returned a row id above 0.
	 */
	public static boolean createOrUpdateExpertInfo(Context context, ExpertInfo expertInfo){
		boolean result = true;
		ContentValues initialValues = new ContentValues();
		initialValues.put("id", expertInfo.getId());
		initialValues.put("name", expertInfo.getName());
		initialValues.put("content", expertInfo.getContent());
		initialValues.put("summary", expertInfo.getSummary());
		initialValues.put("position", expertInfo.getPosition());
		initialValues.put("img", expertInfo.getImg());
		initialValues.put("province_id", expertInfo.getProvinceId());
		
		Cursor c = DataBaseHelper.getInstance(context).open().query(TABLE_NAME,
				null, "id = " + expertInfo.getId(), null, null, null, null);
		// The lookup cursor is closed before the write in both branches.
		if(c != null && c.getCount() > 0){
			c.close();
			result = DataBaseHelper.getInstance(context).open().update(TABLE_NAME, 
					initialValues, "id = " + expertInfo.getId(), null) > 0;
		}else{
			if(c != null) c.close();
			result = DataBaseHelper.getInstance(context).open().insert(TABLE_NAME, null, 
					initialValues) > 0;
		}
		
		DataBaseHelper.getInstance(context).close();
		
		return result;
	}
	
	public static Cursor getExpertInfoCursors(Context context){
		Cursor c = DataBaseHelper.getInstance(context).open()
				.query(TABLE_NAME, null, null, null, null, null, null);
		
		if(c != null && c.getCount() > 0){
			c.moveToFirst();
		}
		
		DataBaseHelper.getInstance(context).close();
		
		return c;
	}
	
	public static Cursor getExpertInfoCursorsById(Context context, int id){
		Cursor c = DataBaseHelper.getInstance(context).open()
				.query(TABLE_NAME, null, " id = " + id, null, null, null, null);
		
		if(c != null && c.getCount() > 0){
			c.moveToFirst();
		}
		
		DataBaseHelper.getInstance(context).close();
		
		return c;
	}
	
	/**
	 * Returns true when a row with that id was removed.
	 */
	public static boolean deleteExpertInfoById(Context context, int expertInfoId){
		boolean result = DataBaseHelper.getInstance(context).open()
				.delete(TABLE_NAME, "id = " + expertInfoId, null) > 0;
		
		DataBaseHelper.getInstance(context).close();
		
		return result;
	}

}
