/*
 * Returns the content text of the prenatal_examinations row whose num matches, or null when no row
 * matches or the cursor is null.
 */
package com.jallerix.dailyparenting.db;

import android.content.Context;
import android.database.Cursor;

public class PrenatalExaminationsHelper
{
	private static String TABLE_NAME = "prenatal_examinations";
	
	public static String getPrenatalExaminationContent(Context _context, int _num)
	{
		String _content = null;
        // 查询 填充数据内容
        Cursor _c = DataBaseHelper.getInstance(_context)
			.open()
			.query(TABLE_NAME, 
				   null, 
				   " num = " + _num,
	        	   null, 
	        	   null,
				   null, 
				   null);
        if(_c != null && _c.getCount() > 0)
        {
        	// When several rows share the same num, only the first one returned is read.
        	_c.moveToFirst();
        	_content = _c.getString(_c.getColumnIndex("content"));
        }
        if(_c != null) _c.close();
        // 关闭连接
  		DataBaseHelper.getInstance(_context).close();
		return _content;		
	}

}
