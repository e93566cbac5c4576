/*
 * Reads and writes the province, city, district and hospital-info tables through the
 * DataBaseHelper singleton. Cities are inserted or updated by id and districts are plain inserts.
 * The other methods return cursors filtered by a parent id, or join the province, city and
 * district names into one string. Each method calls close() on the helper, which DataBaseHelper
 * makes a no-op, so returned cursors stay readable until the caller closes them.
 */
package com.jallerix.dailyparenting.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jallerix.dailyparenting.models.City;
import com.jallerix.dailyparenting.models.District;
import com.jallerix.dailyparenting.util.LogUtils;

public class AddressHelper {
	
	private static final String TAG = AddressHelper.class.getSimpleName();
	
	private static String PROVINCE_TABLE_NAME = "provinces";
	private static String CITY_TABLE_NAME = "cities";
	private static String DISTRICT_TABLE_NAME = "districts";
	private static String HOSPITALINFOS_TABLE_NAME = "hospitalinfos";
	
	/**
	 * Returns the city's id in both branches. When a row with that id exists, it returns the
	 * stored id and updates name and province_id. Otherwise it inserts the row with city.getId()
	 * and returns that. If the update throws, the error is logged and result keeps the id already
	 * read.
	 */
	public static int createOrUpdateCity(Context context, City city){
		int result = 0;
		ContentValues initialValues = new ContentValues();
		initialValues.put("name", city.getName());
		initialValues.put("province_id", city.getProvinceId());
		//查找城市是否已存在
		Cursor c = DataBaseHelper.getInstance(context).open().query(true, CITY_TABLE_NAME, 
				null, "id='" + city.getId() + "'", null,
	                null, null, null, null);
		if(c != null && (c.getCount() > 0)){
			try{
				c.moveToFirst();
				result = c.getInt(c.getColumnIndex("id"));
				
				DataBaseHelper.getInstance(context).open().update(CITY_TABLE_NAME, initialValues, "id=" + result, null);
			}
			catch(Exception e){
				LogUtils.e(TAG,"onUpgrade ParseException",e);
			}
		}
		else{
			result = city.getId();
			initialValues.put("id", result);
			DataBaseHelper.getInstance(context).open().insert(CITY_TABLE_NAME, null, initialValues);
		}
		
		if(c != null){
			if(!c.isClosed()){
                c.close();
            }
		}
		
		DataBaseHelper.getInstance(context).close();
		
		return result;
	}
	
	/**
	 * Returns the row id from SQLiteDatabase.insert, cast to int, which is -1 when the insert
	 * fails.
	 */
	public static int addDistrict(Context context, District district){
		int result;
		
		ContentValues initialValues = new ContentValues();
		initialValues.put("id", district.getId());
		initialValues.put("name", district.getName());
		initialValues.put("city_id", district.getCityId());
		
		result = (int)DataBaseHelper.getInstance(context).open().insert(DISTRICT_TABLE_NAME, null, initialValues);
		
		DataBaseHelper.getInstance(context).close();
		
		return result;
	}
	
	/**
	 * Returns the hospital rows for one city, moved to the first row when any exist.
	 */
	public static Cursor getHospitalinfoCursors(Context context, int city_id){
		Cursor c = DataBaseHelper.getInstance(context).open().query(HOSPITALINFOS_TABLE_NAME, 
				null, " city_id = " + city_id, null,
                null, null, null);
		
		if(c != null && (c.getCount() > 0)){
			c.moveToFirst();
		}
		
		DataBaseHelper.getInstance(context).close();
		
		return c;
	}
	
	public static Cursor getProvinceCursors(Context context) {
        Cursor cursor = DataBaseHelper.getInstance(context).open().query(PROVINCE_TABLE_NAME,
                null, null, null, null,
                null, null);
        if (cursor != null && cursor.getCount() > 0){
        	cursor.moveToFirst();
        }
        
        DataBaseHelper.getInstance(context).close();
        
        return cursor;
	}
	
	/**
	 * An unknown province id yields a cursor with no rows.
	 */
	public static Cursor getCitieCursors(Context context, int provinces_id) {
        Cursor cursor = DataBaseHelper.getInstance(context).open().query(CITY_TABLE_NAME,
                null, " province_id=" + provinces_id, null, null,
                null, null);
        if (cursor != null && cursor.getCount() > 0){
        	cursor.moveToFirst();
        }
        
        DataBaseHelper.getInstance(context).close();
        
        return cursor;
	}
	
	public static Cursor getDistrictCursors(Context context, int city_id) {
        Cursor cursor = DataBaseHelper.getInstance(context).open().query(DISTRICT_TABLE_NAME,
                null, " city_id=" + city_id, null, null,
                null, null);
        if (cursor != null && cursor.getCount() > 0){
        	cursor.moveToFirst();
        }
        
        DataBaseHelper.getInstance(context).close();
        
        return cursor;
	}
	
	/**
	 * Looks up each name by its id and joins them with no separator, and a missing row adds an
	 * empty string. Example: province "A", no city row and district "C" give "AC". All three
	 * queries run before any cursor is read, and each cursor is closed after use.
	 */
	public static String getAddress(Context context, int provinceId, int cityId, int districtId){
		String province = "";
		String city = "";
		String district = "";
		
		Cursor cursor_province = DataBaseHelper.getInstance(context).open().query(PROVINCE_TABLE_NAME,
                null, " id=" + provinceId, null, null,
                null, null);
		
		Cursor cursor_city = DataBaseHelper.getInstance(context).open().query(CITY_TABLE_NAME,
                null, " id=" + cityId, null, null,
                null, null);
		
		Cursor cursor_district = DataBaseHelper.getInstance(context).open().query(DISTRICT_TABLE_NAME,
                null, " id=" + districtId, null, null,
                null, null);
		
        if (cursor_province != null){
        	if(cursor_province.getCount() > 0){
        		cursor_province.moveToFirst();
        		
        		province = cursor_province.getString(cursor_province.getColumnIndex("name"));
        	}
        	
        	cursor_province.close();
        }
        
        if (cursor_city != null){
        	if(cursor_city.getCount() > 0){
        		cursor_city.moveToFirst();
        		
        		city = cursor_city.getString(cursor_city.getColumnIndex("name"));
        	}
        	
        	cursor_city.close();
        }
        
        if (cursor_district != null){
        	if(cursor_district.getCount() > 0){
        		cursor_district.moveToFirst();
        		
        		district = cursor_district.getString(cursor_district.getColumnIndex("name"));
        	}
        	
        	cursor_district.close();
        }
        
        DataBaseHelper.getInstance(context).close();
        
        return province + city + district;
	}
}
