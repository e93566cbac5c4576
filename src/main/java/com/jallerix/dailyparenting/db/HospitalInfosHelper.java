/*
 * Stores hospital records in the hospitalinfos table of the shared database, keyed by the
 * hospital's own id. createOrUpdateHospitalInfo inserts a new record or updates an existing one,
 * deleteHospitalInfo removes one by id, and both close the database helper before returning.
 */
package com.jallerix.dailyparenting.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jallerix.dailyparenting.models.HospitalInfos;

public class HospitalInfosHelper
{
	private static String TABLE_NAME = "hospitalinfos";
	
	
	/**********************************************************************************************
	 * 方法 - 存储医院信息
	 */
	public static boolean createOrUpdateHospitalInfo(Context _context, HospitalInfos _hospitalinfo)
	{
		boolean _flag = true;
		
		ContentValues _cv = new ContentValues();
		_cv.put("id", _hospitalinfo.getId());
		_cv.put("name", _hospitalinfo.getName());
		_cv.put("province_id", _hospitalinfo.getProvince_id());
		_cv.put("city_id", _hospitalinfo.getCity_id());
        
        // 查询 填充数据内容
        Cursor _c = DataBaseHelper.getInstance(_context)
			.open()
			.query(TABLE_NAME, 
				   null, 
				   "id" + " = " + _hospitalinfo.getId(),
	        	   null, 
	        	   null,
				   null, 
				   null);
        // The lookup by id picks the path. An existing id is updated in place with all four
        // columns; otherwise a new row is inserted. The result is true only when the update
        // touched a row or the insert returned a positive value.
        if(_c != null && _c.getCount() > 0)
        {
        	_c.close();
        	_flag = DataBaseHelper.getInstance(_context)
   			.open()
   			.update(TABLE_NAME, _cv, "id" + " = " + _hospitalinfo.getId(), 
        	   null) > 0 ? true:false;
        }
        else
        {
        if(_c != null) _c.close();
        _flag = DataBaseHelper.getInstance(_context)
			.open()
			.insert(TABLE_NAME, 
	         		  null, 
	         		  _cv) > 0 ? true:false;
        }
        
		// 关闭连接
		DataBaseHelper.getInstance(_context).close();
		return _flag;
	}
	
	
	/**********************************************************************************************
	 * 方法 - 删除某医院信息
	 */
	public static boolean deleteHospitalInfo(Context _context, int _idHospitalInfo)
	{
		// True when at least one row with this id was deleted.
		boolean _result;
		_result = DataBaseHelper.getInstance(_context).open().delete(
				TABLE_NAME, "id" + " = " + _idHospitalInfo, null) > 0;
		DataBaseHelper.getInstance(_context).close();
		return _result;
	}
	
}
