/*
 * Reads pushNotice rows for a given day count from the shared database and returns the cursor,
 * moved to its first row when it is not empty.
 */
package com.jallerix.dailyparenting.db;

import android.content.Context;
import android.database.Cursor;

public class PushNoticeHelper {
	private static String TABLE_NAME = "pushNotice";

	public static Cursor getPushNotice(Context _context, int types, int days) {
		Cursor _c = null;

		// 查询 填充数据内容
		if(types == 0){
			// A types value of 0 selects only rows with types 0. Any other value, such as 3,
			// selects every row with types above 0, not only the rows equal to it.
			_c = DataBaseHelper
					.getInstance(_context)
					.open()
					.query(TABLE_NAME, null, "types=" + types
							+ " and days = " + days, null, null, null, null);
		}else{
		_c = DataBaseHelper.getInstance(_context)
				.open()
				.query(TABLE_NAME, null, "types > 0 and days = " + days, null, null,
						null, null);}
		if (_c != null && _c.getCount() > 0) {
			_c.moveToFirst();
		}
		DataBaseHelper.getInstance(_context).close();
		return _c;
	}

}
