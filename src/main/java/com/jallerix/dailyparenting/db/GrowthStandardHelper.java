/*
 * Reads reference growth rows from growth_standard, held in the DataBaseHelper database rather
 * than the per-account UserDataBaseHelper store.
 */
package com.jallerix.dailyparenting.db;

import android.content.Context;
import android.database.Cursor;

public class GrowthStandardHelper {

	private static String TABLE_NAME = "growth_standard";
	
	/**
	 * Matches month, year, type and gender exactly; the cursor is left on the first row when
	 * found.
	 */
	public static Cursor getStandard(Context mContext,int month,int year,int type,int gender){
		Cursor _myCursor = DataBaseHelper.getInstance(mContext).open().query(TABLE_NAME, null, " month = "+month+" and year = "+year+" and type = "+type+" and gender = "+gender, 
				null, null, null, null);
		if(_myCursor!=null&&_myCursor.getCount()>0){
			_myCursor.moveToFirst();
		}
		DataBaseHelper.getInstance(mContext).close();
		return _myCursor;
	}
	
}
