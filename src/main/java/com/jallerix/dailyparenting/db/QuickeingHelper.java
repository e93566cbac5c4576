/*
 * Records quickening sessions in the quickening table of the user database and reads the current
 * account's sessions back, with the highest _id first. addQuickeing writes each field of a
 * Quickeing, including that object's own account id, while getQuickeing filters by the
 * application's current account id. Both methods are static and close the user database helper
 * before returning.
 */
package com.jallerix.dailyparenting.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.models.Quickeing;

public class QuickeingHelper {
	private static String TABE_NAME = "quickening";
	private static QuickeingHelper quickeingHelper;

	/**
	 * Creates the instance on the first call and returns the same one on later calls.
	 */
	public static QuickeingHelper getQuickeingHelper(Context _context) {
		if (quickeingHelper == null) {
			quickeingHelper = new QuickeingHelper();
		}
		return quickeingHelper;
	}

	public static int addQuickeing(Context _context, Quickeing _quickeing) {
		ContentValues _values = new ContentValues();
		_values.put("account_id", _quickeing.getAccount_id());
		_values.put("quickening_number",
				_quickeing.getQuickening_number());
		_values.put("start_time", _quickeing.getStart_time());
		_values.put("continue_time",
				_quickeing.getContinue_time());
		_values.put("record_date",
				_quickeing.getRecord_date());
		_values.put("type", _quickeing.getType());
		// The long result of insert is narrowed to int and returned unchanged, so the caller
		// receives whatever insert gave back.
		int _idQuickening = (int) UserDataBaseHelper.getInstance(_context)
				.open().insert(TABE_NAME, null, _values);
		UserDataBaseHelper.getInstance(_context).close();
		return _idQuickening;
	}

	public static Cursor getQuickeing(Context _context) {

		// Sorted with the highest _id first. The cursor is moved to its first row when it has rows
		// and is left open for the caller.
		Cursor _c = UserDataBaseHelper
				.getInstance(_context)
				.open()
				.query(TABE_NAME,
						null,
						"account_id"
								+ "="
								+ DailyParentingApplication
										.getCurAccountId(_context), null, null,
						null, "_id DESC");
		if (_c != null && _c.getCount() > 0) {
			_c.moveToFirst();
		}
		UserDataBaseHelper.getInstance(_context).close();
		return _c;
	}
}
