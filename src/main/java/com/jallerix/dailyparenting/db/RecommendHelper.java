/*
 * Stores and reads recommended items in the recommends table of the shared database. saveRecommend
 * updates an item by id, and for a new id it inserts the item only when no row already has the
 * same title. The readers filter by tag, babystatus, status, suitableages and songsRoute, group by
 * id so each id appears once, and page by appending a LIMIT to the order-by text. The totals come
 * from loading the matching rows and counting them, and every method closes the helper before
 * returning.
 */
package com.jallerix.dailyparenting.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.models.Recommend;
import com.jallerix.dailyparenting.util.DateUtils;

public class RecommendHelper {

	private static String TABLE_NAME = "recommends";

	/**
	 * 方法 - 存储
	 */
	public static boolean saveRecommend(Context _context,
			Recommend _recommend) {
		boolean _flag = true;

		ContentValues _cv = new ContentValues();
		_cv.put("id", _recommend.getId());
		_cv.put("tag", _recommend.getTag());
		_cv.put("title", _recommend.getTitle());
		_cv.put("content", _recommend.getContent());
		_cv.put("cover", _recommend.getCover());
		_cv.put("babystatus", _recommend.getBabystatus());
		_cv.put("days", _recommend.getDays());
		_cv.put("suiages", _recommend.getSuiages());
		_cv.put("summary", _recommend.getSummary());
		_cv.put("status", _recommend.getStatus());
		_cv.put("createddate", _recommend.getCreateddate());
		// "".trim() is still the empty string, so only an empty route becomes null. A null route
		// stays null, and a route of only spaces is stored unchanged.
		_cv.put("songsRoute",
				"".trim().equals(_recommend.getSongsRoute()) ? null
						: _recommend.getSongsRoute());
		_cv.put("suitableages", _recommend.getSuitableages());

		// 查询 填充数据内容
		Cursor _c = DataBaseHelper
				.getInstance(_context)
				.open()
				.query(TABLE_NAME, null,
						"id" + " = " + _recommend.getId(), null,
						"id", null, "title");
		// An id that already exists is updated in place with every column in _cv.
		if (_c != null && _c.getCount() > 0) {
			_c.close();
			_flag = DataBaseHelper.getInstance(_context).open()
					.update(TABLE_NAME, _cv, "id" + " = " + _recommend.getId(), null) > 0 ? true
					: false;
		} else {
			if (_c != null) _c.close();
			Cursor _titleCursor = DataBaseHelper.getInstance(_context).open().
					query(TABLE_NAME, 
							null, 
							"title" + " = ?",
							new String[]{String.valueOf(_recommend.getTitle())}, 
							"id", 
							null,
							"title");
			// A new id is inserted only when no row has the same title. Otherwise nothing is
			// written and _flag stays true; for example, saving id 9 titled "A" while id 4 has
			// title "A" returns true with no change.
			if(_titleCursor == null || _titleCursor.getCount()<= 0){
				_flag = DataBaseHelper.getInstance(_context).open()
					.insert(TABLE_NAME, null, _cv) > 0 ? true : false;
			}
			if(_titleCursor != null) _titleCursor.close();
		}

		// 关闭连接
		DataBaseHelper.getInstance(_context).close();
		return _flag;
	}

	/**
	 * 方法 - 获取recommends
	 */
	public Cursor getRecommends(Context _context) {
		// 查询 填充数据内容
		Cursor _c = DataBaseHelper.getInstance(_context).open()
				.query(TABLE_NAME, null, null, null, "id", null, "title");
		// Returns every row, one per id, ordered by title. This is the only instance method here,
		// so it needs a RecommendHelper object.
		if (_c != null && _c.getCount() > 0) {
			_c.moveToFirst();
		}
		DataBaseHelper.getInstance(_context).close();
		return _c;
	}

	/**
	 * 方法 - 获取某一分类下的数据 根据宝宝状态
	 * 
	 * @param tag
	 * @param babystatus
	 * @param start 起始行
	 * @param count 需要的数据条数
	 */
	public static Cursor getRecommends(Context _context, int _tag,
			int _babystatus, int start, int count) {
		// 查询 填充数据内容
		Cursor _c = DataBaseHelper
				.getInstance(_context)
				.open()
				.query(TABLE_NAME, null, "tag" + " = " + _tag
						+ " and " + "babystatus" + " = "
						+ _babystatus + " and " + "status"
						+ " = 0", null, "id", null,
						"createddate" + " asc "
								+ " limit " + start + "," + count);
		// Only status 0 rows, oldest createddate first. The limit is added to the order text, so
		// start rows are skipped and up to count rows returned.
		if (_c != null && _c.getCount() > 0) {
			_c.moveToFirst();
		}
		DataBaseHelper.getInstance(_context).close();
		return _c;
	}

	/**
	 * 方法 - 获取某一分类下的数据 不根据宝宝状态
	 * 
	 * @param tag
	 * @param start 起始行
	 * @param count 需要的数据条数
	 */
	public static Cursor getRecommends(Context _context, int _tag, int start,
			int count) {
		Cursor _c;
		// Stays 0 unless the current account type is 2. In that case it becomes 1 when
		// DateUtils.isBabyYear accepts the account's birthday, and 2 otherwise.
		int _suitableAges = 0;
		if (DailyParentingApplication.getCurAccountType(_context) == 2){
			if (DateUtils.isBabyYear(DailyParentingApplication.getCurAccount(_context)
					.getBirthday())) {
				_suitableAges = 1;				
			}else{
				_suitableAges = 2;				
			}
		}
		// 查询 填充数据内容
		_c = DataBaseHelper.getInstance(_context).open()
				.query(TABLE_NAME, null, " " + "tag" + " = " + _tag + " and " 
								+ "status" + " = 0"
								+ " and " + "suitableages" 
								+ " ='" + _suitableAges + "'"
								+" and " + "songsRoute" + " is not null and "
								+ "songsRoute" + " != ''"
								,
					null, "id", null,
					"title" + " " + (count<0?"":" limit " + start + "," + count));
		// The filter also requires a non-null, non-empty songsRoute and compares suitableages with
		// quoted text. A negative count drops the LIMIT: count -1 returns every match ordered by
		// title, while start 0 and count 10 return the first ten.
		if (_c != null && _c.getCount() > 0) {
			_c.moveToFirst();
		}
		DataBaseHelper.getInstance(_context).close();
		return _c;
	}
	
	
	/**
	 * 方法 - 获取recommends
	 */
	public static Cursor getRecommendsById(Context _context, int _id) {
		// 查询 填充数据内容
		Cursor _c = DataBaseHelper
				.getInstance(_context)
				.open()
				.query(TABLE_NAME, null, "id" + " = " + _id, null,
						"id", null, "title");
		// Looks up one id in the id column, grouped and ordered as the other readers are.
		if (_c != null && _c.getCount() > 0) {
			_c.moveToFirst();
		}
		DataBaseHelper.getInstance(_context).close();
		return _c;
	}
	
	
	/**
	 * 按宝宝状态查询某分类总条目数
	 */
	public static int getTotalRecommendsCount(Context _context, int _tag,
			int _babystatus) {
		// Counts every row with the tag and babystatus whatever its status, so it can be larger
		// than what the paged babystatus query returns, since that query keeps only status 0.
		int _num = 0;
		// 查询 填充数据内容
		Cursor _c = DataBaseHelper
				.getInstance(_context)
				.open()
				.query(TABLE_NAME, null,
						" " + "tag" + " = " + _tag + " and "
								+ "babystatus" + " = "
								+ _babystatus, null, "id", null,
						"title");
		if (_c != null && _c.getCount() > 0) {
			_num = _c.getCount();
			// 关闭连接
			_c.close();
		}

		// 关闭连接
		DataBaseHelper.getInstance(_context).close();
		return _num;
	}
	
	/**
	 * 不按宝宝状态查询某分类总条目数
	 */
	public static int getTotalRecommendsCount(Context _context, int _tag) {
		// Counts every row with the tag, with no check on status, suitableages or songsRoute, so
		// it can exceed the rows that the four-argument getRecommends can page through.
		int _num = 0;
		// 查询 填充数据内容
		Cursor _c = DataBaseHelper
				.getInstance(_context)
				.open()
				.query(TABLE_NAME, null,
						" " + "tag" + " = " + _tag, null, "id", null,
						"title");
		if (_c != null && _c.getCount() > 0) {
			_num = _c.getCount();
			// 关闭连接
			_c.close();
		}

		// 关闭连接
		DataBaseHelper.getInstance(_context).close();
		return _num;
	}

	/**
	 * 按id删除某条目
	 */
	public static boolean deleteRecommendById(Context _context, int _idRecommend) {
		// True when at least one row with this id was deleted.
		boolean _result;
		_result = DataBaseHelper
				.getInstance(_context)
				.open()
				.delete(TABLE_NAME,
						"id" + " = " + _idRecommend, null) > 0;
		DataBaseHelper.getInstance(_context).close();
		return _result;
	}
}
