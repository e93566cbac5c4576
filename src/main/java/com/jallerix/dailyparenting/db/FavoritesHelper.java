/*
 * Keeps the current account's favorites in the "favorites" table, where a row is identified by
 * account_id, id and type. Every query and delete here adds the account id from
 * DailyParentingApplication.getCurAccountId, so these methods only see or remove that account's
 * rows. Adding a favorite that already exists changes nothing, and checking, listing and deleting
 * use the same three-part key.
 */
package com.jallerix.dailyparenting.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jallerix.dailyparenting.DailyParentingApplication;

public class FavoritesHelper {

	private static String TABLE_NAME = "favorites";
	
	/**
	 * Returns true if the favorite already existed, or if the insert returned a row id above 0. An
	 * existing row is left as it is, so calling twice stores one row.
	 */
	public static boolean createOrUpdateFavorite(Context context, int id, int type){
		boolean result = false;

		Cursor c = UserDataBaseHelper.getInstance(context).open()
				.query(TABLE_NAME, 
						null, "account_id = " + DailyParentingApplication.getCurAccountId(context) + 
						" and id = " + id + " and type = " + type,
						null, null, null, null);		
		if(c != null && c.getCount() > 0){
			c.close();
			result = true;
		}else{
			if(c != null) c.close();
			ContentValues initialValues = new ContentValues();
			initialValues.put("account_id", DailyParentingApplication.getCurAccountId(context));
			initialValues.put("id", id);
			initialValues.put("type", type);
			
			result = UserDataBaseHelper.getInstance(context).open().insert(TABLE_NAME, null, 
					initialValues) > 0;
		}
		
		UserDataBaseHelper.getInstance(context).close();
		
		return result;
	}
	
	/**
	 * Returns all favorites of one type for the current account, moved to the first row when there
	 * is one.
	 */
	public static Cursor getFavoriteCursorByType(Context context, int favorite_type){
		Cursor c = UserDataBaseHelper.getInstance(context).open()
				.query(TABLE_NAME, null, "account_id = " + DailyParentingApplication.getCurAccountId(context) + " and type = " + favorite_type,
						null, null, null, null);
		
		if(c != null && c.getCount() > 0){
			c.moveToFirst();
		}
		
		UserDataBaseHelper.getInstance(context).close();
		
		return c;
	}
	
	/**
	 * True when a row with the current account, this id and this type exists.
	 */
	public static boolean isFavorited(Context context, int id, int type){
		boolean result = false;
		
		Cursor c = UserDataBaseHelper.getInstance(context).open()
				.query(TABLE_NAME, null, "account_id = " + DailyParentingApplication.getCurAccountId(context) + " and id = " + id + " and type =" + type,
						null, null, null, null);		
		if(c != null && c.getCount() > 0){
			result = true;	
		}
		
		c.close();
		
		UserDataBaseHelper.getInstance(context).close();
		
		return result;
	}
	
	/**
	 * True when at least one matching row was removed. Other accounts' rows with the same id and
	 * type are kept.
	 */
	public static boolean deleteFavoriteById(Context context, int id, int type){
		boolean result;
		
		result = UserDataBaseHelper.getInstance(context).open()
				.delete(TABLE_NAME, "account_id = " + DailyParentingApplication.getCurAccountId(context) + " and id = " + id + 
						" and type =  " + type, null) > 0;
		
		UserDataBaseHelper.getInstance(context).close();
		
		return result;
								
	}
}
