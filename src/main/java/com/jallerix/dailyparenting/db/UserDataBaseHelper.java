/*
 * Manages the SQLite file DailyParentingDB.db at schema version 6 as one process-wide instance. It
 * creates seven tables on first use and adds the quickening table when an older file is upgraded.
 * open() lazily fetches a writable database and caches it in db, close() does nothing, and
 * closeDataBase() releases the cached handle.
 */
package com.jallerix.dailyparenting.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.jallerix.dailyparenting.util.LogUtils;

public class UserDataBaseHelper extends SQLiteOpenHelper {
	private static final String TAG = UserDataBaseHelper.class.getSimpleName();

	public static String DB_NAME = "DailyParentingDB.db";

	public UserDataBaseHelper(Context context) {
		// SQLiteOpenHelper compares this 6 with the version stored in the file, so raising it
		// makes onUpgrade run on existing installs.
		super(context, DB_NAME, null, 6);
	}

	private static UserDataBaseHelper mInstance;

	/**
	 * Synchronized so concurrent first calls build one helper; later calls ignore their context
	 * and return that first instance.
	 */
	public static synchronized UserDataBaseHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new UserDataBaseHelper(context);
		}
		return mInstance;
	}

	/**
	 * Cached handle shared by every caller of open(), reset to null by closeDataBase().
	 */
	public SQLiteDatabase db;

	public SQLiteDatabase open() throws SQLException {
		try {
			// A new handle is fetched only when none is cached or the cached one was closed.
			if (db == null || !db.isOpen()) {
				db = getWritableDatabase();
			}
		} catch (SQLiteException ex) {
			LogUtils.e(TAG, "open ParseException", ex);
		}
		return db;
	}

	// 保持数据库连接打开，真正关闭使用 closeDataBase()
	@Override
	public void close() {
	}

	public void closeDataBase() {
		if (db != null && db.isOpen()) {
			db.close();
			// Clearing the field makes the next open() fetch a fresh handle.
			db = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtils.ii(TAG, DB_NAME + " onCreate");
		// Every statement uses IF NOT EXISTS, so tables already present in the file are left
		// untouched.
		String sql_growthrecords = "CREATE TABLE IF NOT EXISTS growthrecords ( uploaded INTEGER, _id INTEGER PRIMARY KEY,  height INTEGER,  weight INTEGER,  head INTEGER,   bust INTEGER,   account_id INTEGER,   id INTEGER,   createddate DATETIME,   action INTEGER DEFAULT (0),   type INTEGER DEFAULT (1));";
		db.execSQL(sql_growthrecords);
		String sql_accounts = "CREATE TABLE IF NOT EXISTS accounts (user_birthday DATETIME, phone VARCHAR, id INTEGER, _id INTEGER PRIMARY KEY, username VARCHAR, password VARCHAR, gender INTEGER, birthday VARCHAR, province_id INTEGER, city_id INTEGER, district_id INTEGER, street VARCHAR, email VARCHAR, type INTEGER, nickname VARCHAR, pregnantday DATETIME);";
		db.execSQL(sql_accounts);

		String sql_accounts_vaccines = "CREATE TABLE IF NOT EXISTS accounts_vaccines (uploaded INTEGER, _id INTEGER PRIMARY KEY, account_id INTEGER, vaccine_id INTEGER);";
		db.execSQL(sql_accounts_vaccines);
		String sql_readed_reminds = "CREATE TABLE IF NOT EXISTS readed_reminds (createddate TIME, remind_id INTEGER, account_id INTEGER, _id INTEGER PRIMARY KEY);";
		db.execSQL(sql_readed_reminds);
		String sql_favorites = "CREATE TABLE IF NOT EXISTS favorites (_id INTEGER PRIMARY KEY, id INTEGER, account_id INTEGER, type INTEGER);";
		db.execSQL(sql_favorites);
		String sql_favorite_reminds = "CREATE TABLE IF NOT EXISTS favorite_reminds (_id INTEGER PRIMARY KEY, account_id INTEGER, remind_id INTEGER);";
		db.execSQL(sql_favorite_reminds);

		// 胎动记录
		String quickening = "create table if not exists quickening(_id INTEGER PRIMARY KEY,account_id INTEGER,quickening_number INTEGER,start_time VARCHAR,continue_time VARCHAR,record_date VARCHAR,type INTEGER)";
		db.execSQL(quickening);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtils.ii(TAG, DB_NAME + " onUpgrade from " + oldVersion + " to " + newVersion);
		// 胎动记录
		String quickening = "create table if not exists quickening(_id INTEGER PRIMARY KEY,account_id INTEGER,quickening_number INTEGER,start_time VARCHAR,continue_time VARCHAR,record_date VARCHAR,type INTEGER)";
		// The upgrade only adds quickening, and IF NOT EXISTS makes it harmless when the table
		// already exists; other tables keep their old layout whatever oldVersion is.
		db.execSQL(quickening);
	}
}
