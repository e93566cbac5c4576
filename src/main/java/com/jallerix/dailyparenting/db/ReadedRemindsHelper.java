/*
 * Tracks which reminders the current account has read, as one row per account and remind id in the
 * readed_reminds table of the user database. markRemindReaded calls isRemindReaded first, so
 * calling it again for the same reminder adds no second row.
 */
package com.jallerix.dailyparenting.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jallerix.dailyparenting.DailyParentingApplication;

public class ReadedRemindsHelper {
	
	private static String TABLE_NAME = "readed_reminds";
	
	
	/**********************************************************************************************
	 * 方法 - 标记为已阅
	 */
	public static boolean markRemindReaded(Context _context, int _idRemind)
	{
		// Starts as true, so a reminder that is already read reports success without writing
		// anything.
		boolean _flag = true;
		
		// isRemindReaded opens and closes the helper on its own, so the insert below opens it
		// again and closes it afterwards.
		if(!isRemindReaded(_context, _idRemind))
		{
			ContentValues _cv = new ContentValues();
			_cv.put("account_id", DailyParentingApplication.getCurAccountId(_context));
			_cv.put("remind_id", _idRemind);
			
	        // 插入已阅记录
			_flag = UserDataBaseHelper.getInstance(_context)
				.open()
				.insert(TABLE_NAME, 
   	         		  null, 
   	         		  _cv) > 0 ? true:false;
			
			// 关闭连接
			UserDataBaseHelper.getInstance(_context).close();
		}

        return _flag;
	}
	
	
	/**********************************************************************************************
	 * 方法 - 是否已阅
	 */
	public static boolean isRemindReaded(Context _context, int _idRemind)
	{
		boolean _flag = false;
		Cursor _cursor = UserDataBaseHelper.getInstance(_context)
				.open()
				.query(TABLE_NAME,
						null,
						"account_id"
						+ " = "
						+ DailyParentingApplication
						.getCurAccountId(_context)
						+ " and "
						+ "remind_id"
						+ " = "
						+ _idRemind, null, null, null, null);
		// A null cursor is treated as not read.
		if (_cursor != null) {
			if (_cursor.getCount() > 0) {
				_flag = true;
			}
			_cursor.close();
		}

		UserDataBaseHelper.getInstance(_context).close();
		return _flag;
	}
	

}
