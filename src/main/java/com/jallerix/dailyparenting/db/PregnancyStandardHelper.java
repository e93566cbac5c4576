/*
 * Reads the pregnancy_standard rows for one week number from the shared database and returns the
 * cursor, moved to its first row when it has rows and left open for the caller to close.
 */
package com.jallerix.dailyparenting.db;

import android.content.Context;
import android.database.Cursor;

public class PregnancyStandardHelper
{
	private static String TABLE_NAME = "pregnancy_standard";
	
	public static Cursor getPregnancyStandard(Context _context, int _week)
	{
        // 查询 填充数据内容
        Cursor _c = DataBaseHelper.getInstance(_context)
			.open()
			.query(TABLE_NAME, 
				   null, 
				   " week = " + _week, 
				   null,
				   null,
				   null, 
				   null);
        if(_c != null && _c.getCount() > 0)
        {
        	_c.moveToFirst();
        }
        DataBaseHelper.getInstance(_context).close();
        return _c;
	}
	
}
