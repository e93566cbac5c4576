/*
 * Keeps a per-account record of which vaccines are marked, in the accounts_vaccines table of the
 * user database, with an uploaded flag of 0 or 1 on each row. Every query and write is limited to
 * the current account id taken from DailyParentingApplication, and every method closes the user
 * database helper before it returns. setAccountVaccine toggles a mark on or off.
 * setAccountVaccineUploaded and getUnuploadedVaccnies both work on the uploaded flag, and
 * syncVaccines makes the account's uploaded marks match a given id list.
 */
package com.jallerix.dailyparenting.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jallerix.dailyparenting.DailyParentingApplication;

import java.util.ArrayList;

public class HasVaccinationsHelper {
	private static String TABLE_NAME = "accounts_vaccines";

	/**
	 * Returns true when at least one row exists for the current account and this vaccine id; a
	 * null cursor counts as not marked.
	 */
	public static boolean isAcceptVaccined(Context _context, int _vaccineId) {
		boolean _flag = false;
		Cursor _cursor = UserDataBaseHelper.getInstance(_context)
				.open()
				.query(TABLE_NAME,
						null,
						"account_id = "
								+ DailyParentingApplication
										.getCurAccountId(_context)
								+ " and vaccine_id = " + _vaccineId, null,
						null, null, null);
		if (_cursor != null) {
			if (_cursor.getCount() > 0) {
				_flag = true;
			}
			_cursor.close();
		}
		UserDataBaseHelper.getInstance(_context).close();
		return _flag;
	}

	/**
	 * Sets uploaded to 1 on the matching row and returns true only when the update changed at
	 * least one row, so an unmarked vaccine gives false.
	 */
	public static boolean setAccountVaccineUploaded(Context _context,
			int _vaccineId) {
		ContentValues _cv = new ContentValues();
		_cv.put("uploaded", 1);
		boolean _flag = false;

		_flag = UserDataBaseHelper
				.getInstance(_context)
				.open()
				.update(TABLE_NAME,
						_cv,
						"account_id = "
								+ DailyParentingApplication
										.getCurAccountId(_context)
								+ " and vaccine_id = " + _vaccineId, null) > 0 ? true
				: false;

		UserDataBaseHelper.getInstance(_context).close();

		return _flag;
	}

	/**
	 * Toggles the mark: an existing row is deleted and true returned, otherwise a row is inserted
	 * with the given uploaded flag. Calling it twice with the same id first inserts and then
	 * deletes, so true alone does not say which action happened.
	 */
	public static boolean setAccountVaccine(Context _context, int _vaccinesId,
			int _flag_uploaded) {
		Cursor _cursor = UserDataBaseHelper
				.getInstance(_context)
				.open()
				.query(TABLE_NAME,
						null,
						"account_id = "
								+ DailyParentingApplication
										.getCurAccountId(_context)
								+ " and vaccine_id = " + _vaccinesId, null,
						null, null, null);
		boolean _flag = false;
		if (_cursor != null) {
			if (_cursor.getCount() > 0) {
				_flag = UserDataBaseHelper
						.getInstance(_context)
						.open()
						.delete(TABLE_NAME,
								"vaccine_id="
										+ _vaccinesId + " and "
										+ "account_id"
										+ " = "
										+ DailyParentingApplication
												.getCurAccountId(_context), null) > 0 ? true
						: false;
			}
			_cursor.close();
		}
		// Reached with _flag false when no row existed or when the delete removed nothing; both
		// cases fall through to an insert.
		if (!_flag) {
			ContentValues _cv = new ContentValues();
			_cv.put("uploaded", _flag_uploaded);
			_cv.put("account_id", DailyParentingApplication
					.getCurAccountId(_context));
			_cv.put("vaccine_id", _vaccinesId);
			_flag = UserDataBaseHelper.getInstance(_context).open()
					.insert(TABLE_NAME, null, _cv) > 0 ? true : false;
		}
		UserDataBaseHelper.getInstance(_context).close();
		return _flag;
	}

	/**
	 * Returns a cursor over this account's rows with uploaded 0, moved to the first row when it
	 * has any; the cursor is left open for the caller to read and close.
	 */
	public static Cursor getUnuploadedVaccnies(Context _context) {
		Cursor _cursor = UserDataBaseHelper
				.getInstance(_context)
				.open()
				.query(TABLE_NAME,
						null,
						"account_id = "
								+ DailyParentingApplication
										.getCurAccountId(_context)
								+ " and uploaded = 0", null, null, null, null);
		if (_cursor != null && _cursor.getCount() > 0) {
			_cursor.moveToFirst();
		}
		UserDataBaseHelper.getInstance(_context).close();
		return _cursor;
	}

	/**
	 * Works in two passes and always returns true. With the list [3, 5] and stored uploaded rows
	 * {3, 7}, the first pass inserts 5 and the second deletes 7, leaving {3, 5}. A null or empty
	 * list changes nothing.
	 */
	public static boolean syncVaccines(Context _context, int _type,
			ArrayList<Integer> _hasVaccinationsIds) {
		if (_hasVaccinationsIds != null && _hasVaccinationsIds.size() > 0) {
			int _l = _hasVaccinationsIds.size();
			for (int _i = 0; _i < _l; _i++) {
				Cursor _cursor = UserDataBaseHelper
						.getInstance(_context)
						.open()
						.query(TABLE_NAME,
								null,
								"account_id = "
										+ DailyParentingApplication
												.getCurAccountId(_context)
										+ " and uploaded = 1"
										+ " and vaccine_id = "
										+ String.valueOf(_hasVaccinationsIds
												.get(_i)), null, null, null,
								null);
				// The existence check only looks at rows with uploaded 1, so a matching row with
				// uploaded 0 does not stop the insert.
				if (_cursor != null && _cursor.getCount() > 0) {
					_cursor.close();
				} else {
					_cursor.close();
					ContentValues values = new ContentValues();
					values.put("uploaded", 1);
					values.put("account_id",
							DailyParentingApplication.getCurAccountId(_context));
					values.put("vaccine_id",
							_hasVaccinationsIds.get(_i));
					UserDataBaseHelper.getInstance(_context).open()
							.insert(TABLE_NAME, null, values);
				}
			}
			// This query runs after the inserts, so the ids just added are read back too, but they
			// are kept because the list contains them.
			Cursor _cursor = UserDataBaseHelper
					.getInstance(_context)
					.open()
					.query(TABLE_NAME,
							null,
							"account_id = "
									+ DailyParentingApplication
											.getCurAccountId(_context)
									+ " and uploaded = 1", null, null, null,
							null);
			if (_cursor != null) {
				_cursor.moveToFirst();
				while (!_cursor.isAfterLast()) {
					int _id = _cursor.getInt(_cursor
							.getColumnIndex("vaccine_id"));
					// The int is boxed before contains, and ArrayList.contains compares with
					// equals, so the match is by value.
					if (!_hasVaccinationsIds.contains(_id)) {
						UserDataBaseHelper.getInstance(_context).open()
								.delete(TABLE_NAME,
										"account_id = "
												+ DailyParentingApplication
														.getCurAccountId(_context)
												+ " and vaccine_id = " + _id,
										null);
					}
					_cursor.moveToNext();
				}
				_cursor.close();
			}
		}
		UserDataBaseHelper.getInstance(_context).close();
		return true;
	}

	/**
	 * Removes this account's mark for the vaccine and returns true when at least one row was
	 * deleted.
	 */
	public static boolean deleteAccountVaccineById(Context _context,
			int _vaccinesId) {
		boolean _flag = UserDataBaseHelper
				.getInstance(_context)
				.open()
				.delete(TABLE_NAME,
						"account_id = "
								+ DailyParentingApplication
										.getCurAccountId(_context)
								+ " and vaccine_id = " + _vaccinesId, null) > 0 ? true
				: false;
		UserDataBaseHelper.getInstance(_context).close();
		return _flag;
	}
}
