/*
 * Reads and writes the topics table through the shared DataBaseHelper. An id probe decides between
 * update and insert. Lookups return a cursor already moved to its first row, and the delete
 * reports whether any row went away.
 */
package com.jallerix.dailyparenting.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jallerix.dailyparenting.models.Topics;

public class TopicsHelper {
	private static String TABLE_NAME = "topics";

	/**
	 * 创建或更新话题
	 * 
	 * @param context
	 * @param topics
	 * @return
	 */
	public static boolean createOrUpdateTopic(Context context, Topics topics) {
		boolean bResult = true;
		// The id is not among the written values, so an update keeps the row's id, and an inserted
		// row gets no id from this topic.
		ContentValues values = new ContentValues();
		values.put("classify", topics.getClassify());
		values.put("month", topics.getMonth());
		values.put("week", topics.getWeek());
		values.put("title", topics.getTitle());
		values.put("html", topics.getHtml());
		values.put("recommend", topics.getRecommend());

		Cursor myCursor = DataBaseHelper.getInstance(context).open()
				.query(TABLE_NAME, null, "id = " + topics.getId(), null, null, null, null);
		// A row with topics.getId() already present is updated in place; otherwise a new row is
		// inserted.
		if (myCursor != null && myCursor.getCount() > 0) {
			myCursor.close();
			bResult = DataBaseHelper.getInstance(context).open()
					.update(TABLE_NAME, values, "id = " + topics.getId(), null) > 0;
		} else {
			if (myCursor != null) myCursor.close();
			bResult = DataBaseHelper.getInstance(context).open().insert(TABLE_NAME, null, values) > 0;
		}
		DataBaseHelper.getInstance(context).close();
		return bResult;
	}

	/**
	 * 根据周和分类获取话题
	 * 
	 * @param context
	 * @param week
	 * @param classify
	 * @return
	 */
	public static Cursor getTopicCursors(Context context, int week, int classify) {

		// Week and classify must both match exactly; the returned cursor is left for the caller to
		// read and close.
		Cursor myCursor = DataBaseHelper.getInstance(context)
				.open()
				.query(TABLE_NAME, null, " week =" + week + " and classify = " + classify, null, null, null,
						null);
		if (myCursor != null && myCursor.getCount() > 0) {
			myCursor.moveToFirst();
		}

		DataBaseHelper.getInstance(context).close();
		return myCursor;
	}

	/**
	 * 根据话题ID获取话题
	 * 
	 * @param context
	 * @param articleID
	 * @return
	 */
	public static Cursor getTopicsById(Context context, int articleID) {
		Cursor myCursor = DataBaseHelper.getInstance(context).open()
				.query(TABLE_NAME, null, " id =" + articleID, null, null, null, null);

		// An empty result is returned unmoved, so callers check getCount() before reading columns.
		if (myCursor != null && myCursor.getCount() > 0) {
			myCursor.moveToFirst();
		}
		DataBaseHelper.getInstance(context).close();
		return myCursor;
	}

	/**
	 * 删除话题
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static boolean deleteTopicsInfoById(Context context, int id) {
		// Returns true only if some row had this id.
		boolean bResult = DataBaseHelper.getInstance(context).open().delete(TABLE_NAME, "id = " + id, null) > 0;
		DataBaseHelper.getInstance(context).close();
		return bResult;
	}

}
