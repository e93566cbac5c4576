/*
 * Keeps the local growthrecords table for the current account and syncs it with the server through
 * RecordHttpHelper. Each row has a local _id, a server id and an action code. The action is 0
 * after a confirmed sync and 1, 2 or 3 while a create, update or delete is waiting, so reads
 * filter on action < 3 to hide rows queued for deletion. Writes go through addSingleGrowthRecord,
 * an upsert that matches a row by _id or by server id. submitLocaleDatas replays pending rows and
 * then either rewrites them with action 0 or removes them. Most public methods close the shared
 * UserDataBaseHelper before returning.
 */
package com.jallerix.dailyparenting.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.http.DailyParentingHttpHelper;
import com.jallerix.dailyparenting.http.RecordHttpHelper;
import com.jallerix.dailyparenting.models.GrowthRecord;
import com.jallerix.dailyparenting.util.DateUtils;
import com.jallerix.dailyparenting.util.LogUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GrowthRecordsHelper {

	private static final String TAG = GrowthRecordsHelper.class
			.getSimpleName();

	/**
	 * Used by every query, update, insert and delete call here, but getTodayGrowthRecordId spells
	 * the name out in raw SQL, so a rename must change both.
	 */
	private static String TABLE_NAME = "growthrecords";

	/**
	 * Returns the current account's rows with a positive action, meaning work still waiting for
	 * the server. The cursor sits on the first row when there is one, and the caller owns it and
	 * must close it.
	 */
	public static Cursor getUnSubmittedRecordCursors(Context mContext) {
		Cursor cur = UserDataBaseHelper.getInstance(mContext)
				.open().query(TABLE_NAME, null,
						"action > 0" + " and account_id = "
								+ DailyParentingApplication
										.getCurAccountId(mContext),
						null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
		}
		UserDataBaseHelper.getInstance(mContext).close();
		return cur;
	}

	/**
	 * Tells whether the current account already has a visible record (action < 3) of the current
	 * account type on the given day, with null meaning today. The date is parsed and reformatted,
	 * and that text becomes a LIKE prefix, so any createddate that starts with it counts. On
	 * ParseException the method logs and returns false.
	 */
	public static boolean isAddedRecordByDate(Context mContext,
			String createdDate) {
		boolean _flag = false;

		String _day;
		try {
			_day = DateUtils.format(DateUtils.parse(createdDate == null ? DateUtils
					.getNowDate() : createdDate));

			Cursor _myCursor = UserDataBaseHelper.getInstance(
					mContext).open().query(
					TABLE_NAME,
					null,
					"account_id = "
							+ DailyParentingApplication.getCurAccountId(mContext)
							+ " and action < 3" + " and type = "
							+ DailyParentingApplication.getCurAccountType(mContext)
							+ " and createddate like '" + _day + "%'", null,
					null, null, null);
			if (_myCursor != null && _myCursor.getCount() > 0) {
				_flag = true;
				_myCursor.close();
			}
		} catch (ParseException e) {
			LogUtils.e(TAG, "isAddedRecordByDate ParseException", e);
		}
		UserDataBaseHelper.getInstance(mContext).close();
		return _flag;
	}

	/**
	 * Upsert without closing the helper, which is left to public callers. A matching row is
	 * rewritten by its _id with the measurements, action, id and createddate. When no id is
	 * positive, no row matches, or the update changes nothing, a new row is inserted instead.
	 */
	private static boolean addSingleGrowthRecord(Context mContext,
			GrowthRecord growthRecord, int action) {
		boolean _flag = false;

		ContentValues cv = new ContentValues();
		cv.put("height", growthRecord.getHeight());
		cv.put("weight", growthRecord.getWeight());
		cv.put("head", growthRecord.getHead());
		cv.put("bust", growthRecord.getBust());
		cv.put("action", action);
		cv.put("id", growthRecord.getId());
		cv.put("createddate", growthRecord.getCreateddate());

		Cursor _myCursor = null;
		// Lookup order: local _id first, then server id. A record with _id 5 matches row 5. One
		// with _id 0 and id 42, fresh from the server, matches the row holding id 42. With both
		// ids at 0 no lookup runs and _myCursor stays null, which leads straight to an insert.
		if (growthRecord.get_id() > 0) {
			_myCursor = UserDataBaseHelper.getInstance(mContext)
					.open().query(
							TABLE_NAME,
							null,
							"_id = "
									+ growthRecord.get_id()
									+ " and account_id = "
									+ DailyParentingApplication
											.getCurAccountId(mContext), null,
							null, null, null);
		} else if (growthRecord.getId() > 0) {
			_myCursor = UserDataBaseHelper.getInstance(mContext)
					.open().query(
							TABLE_NAME,
							null,
							"id = "
									+ growthRecord.getId()
									+ " and account_id = "
									+ DailyParentingApplication
											.getCurAccountId(mContext), null,
							null, null, null);
		}

		if (_myCursor != null) {
			if (_myCursor.getCount() > 0) {
				_myCursor.moveToFirst();
				if (UserDataBaseHelper.getInstance(mContext).open()
						.update(TABLE_NAME, cv,
								"_id="
										+ _myCursor.getInt(_myCursor
												.getColumnIndex("_id")), null) > 0) {
					_flag = true;
				} else {
					_flag = false;
				}
			}
			_myCursor.close();
		}

		// type and account_id are written only on the insert path, so an update never moves an
		// existing row to another account or type.
		if (!_flag) {
			cv.put("type", growthRecord.getType());
			cv.put("account_id",
					DailyParentingApplication.getCurAccountId(mContext));
			if (UserDataBaseHelper.getInstance(mContext).open()
					.insert(TABLE_NAME, null, cv) > 0) {
				_flag = true;
			} else {
				_flag = false;
			}
		}

		return _flag;

	}

	/**
	 * Merges a list from the server into the table. Each record is upserted with the given action,
	 * then visible rows of one type whose server id was not in the list are deleted, unless they
	 * are pending creates. That type is the last record's type, or 1 when the list is null or
	 * empty. Returns true whatever the individual results.
	 */
	public static boolean addGrowthRecords(Context mContext,
			List<GrowthRecord> growthRecords, int action) {
		int _type = 1;
		ArrayList<Integer> _existIDs = new ArrayList<Integer>();
		if (growthRecords != null && growthRecords.size() > 0) {
			for (GrowthRecord record : growthRecords) {
				_type = record.getType();
				if (addSingleGrowthRecord(mContext, record, action)) {
					// Only records that were written successfully add their server id, so a record
					// whose upsert failed is treated below as missing from the list.
					_existIDs.add(Integer.valueOf(record.getId()));
				}
			}
		}

		Cursor _myCursor = UserDataBaseHelper.getInstance(mContext)
				.open().query(
						TABLE_NAME,
						null,
						"account_id = "
								+ DailyParentingApplication.getCurAccountId(mContext)
								+ " and action < 3" + " and type = " + _type, null,
						null, null, " createddate DESC");

		if (_myCursor != null) {
			if (_myCursor.getCount() > 0) {
				_myCursor.moveToFirst();
				while (!_myCursor.isAfterLast()) {
					int _id = _myCursor.getInt(_myCursor
							.getColumnIndex("id"));
					// Example: the list has ids 10 and 11, and the local rows are id 10 (action
					// 0), id 12 (action 2) and id 0 (action 1). Row 10 stays, row 12 is deleted,
					// and the action-1 row survives because it has not been uploaded yet.
					if (!_existIDs.contains(_id)) {
						int _action = _myCursor.getInt(_myCursor
								.getColumnIndex("action"));
						if (_action != 1) {
							UserDataBaseHelper.getInstance(mContext).open()
									.delete(
											TABLE_NAME,
											"_id = "
													+ _myCursor.getInt(_myCursor
															.getColumnIndex("_id")),
											null);
						}
					}
					_myCursor.moveToNext();
				}
			}
			_myCursor.close();
		}

		UserDataBaseHelper.getInstance(mContext).close();
		return true;
	}

	/**
	 * Public single upsert that closes the helper afterwards. submitLocaleDatas calls it with
	 * action 0 to store a newly assigned server id and mark the row synced.
	 */
	public static boolean addGrowthRecord(Context mContext,
			GrowthRecord growthRecord, int action) {
		boolean _flag = addSingleGrowthRecord(mContext, growthRecord, action);
		UserDataBaseHelper.getInstance(mContext).close();
		return _flag;
	}

	/**
	 * Visible rows for the current account and type, newest createddate first. The cursor is left
	 * on the first row when the result is not empty.
	 */
	public static Cursor getGrowthRecords(Context mContext) {
		Cursor _myCursor = UserDataBaseHelper.getInstance(mContext)
				.open().query(
						TABLE_NAME,
						null,
						"account_id = "
								+ DailyParentingApplication.getCurAccountId(mContext)
								+ " and action < 3" + " and type = "
								+ DailyParentingApplication.getCurAccountType(mContext),
						null, null, null, " createddate DESC");
		if (_myCursor != null && _myCursor.getCount() > 0) {
			_myCursor.moveToFirst();
		}
		UserDataBaseHelper.getInstance(mContext).close();
		return _myCursor;
	}

	/**
	 * Runs the same query as getGrowthRecords but copies each row into a GrowthRecord, reading the
	 * measurements as strings. Returns an empty list when nothing matches.
	 */
	public static List<GrowthRecord> getGrowthRecordLists(Context mContext){
		Cursor _myCursor = UserDataBaseHelper.getInstance(mContext)
				.open().query(
						TABLE_NAME,
						null,
						"account_id = "
								+ DailyParentingApplication.getCurAccountId(mContext)
								+ " and action < 3" + " and type = "
								+ DailyParentingApplication.getCurAccountType(mContext),
						null, null, null, " createddate DESC");
		List<GrowthRecord> list = new ArrayList<GrowthRecord>();
		if (_myCursor != null && _myCursor.getCount()>0) {
			for(int i=0;i<_myCursor.getCount();i++){
				
				_myCursor.moveToPosition(i);
				GrowthRecord item = new GrowthRecord();
				item.set_id(_myCursor.getInt(_myCursor.getColumnIndex("_id")));
				item.setAccount_id(_myCursor.getInt(_myCursor.getColumnIndex("account_id")));
				item.setBust(_myCursor.getString(_myCursor.getColumnIndex("bust")));
				item.setCreateddate(_myCursor.getString(_myCursor.getColumnIndex("createddate")));
				item.setHead(_myCursor.getString(_myCursor.getColumnIndex("head")));
				item.setHeight(_myCursor.getString(_myCursor.getColumnIndex("height")));
				item.setId(_myCursor.getInt(_myCursor.getColumnIndex("id")));
				item.setType(_myCursor.getInt(_myCursor.getColumnIndex("type")));
				item.setWeight(_myCursor.getString(_myCursor.getColumnIndex("weight")));
				
				LogUtils.ii(TAG,item.toString());
				list.add(item);
			}
		}
		return list;
	}
	
	
	
	/**
	 * Looks up a row by its local _id, limited to the current account; the cursor is left on the
	 * first row when found.
	 */
	public static Cursor getGrowthRecordById(Context mContext, int _id) {
		Cursor _myCursor = UserDataBaseHelper.getInstance(mContext)
				.open()
				.query(TABLE_NAME, null,
						"_id = " + _id + " and account_id = "
								+ DailyParentingApplication.getCurAccountId(mContext), null,
						null, null, null);
		if (_myCursor != null && _myCursor.getCount() > 0) {
			_myCursor.moveToFirst();
		}
		UserDataBaseHelper.getInstance(mContext).close();
		return _myCursor;
	}

	/**
	 * Returns the server id stored for a local _id. The result is 0 both when the row is missing
	 * and when the row was never uploaded.
	 */
	public static int getGrowthRecordServerId(Context mContext, int _id) {
		int _serverId = 0;
		Cursor _myCursor = UserDataBaseHelper.getInstance(mContext)
				.open()
				.query(TABLE_NAME, null,
						"_id = " + _id + " and account_id = "
								+ DailyParentingApplication.getCurAccountId(mContext), null,
						null, null, null);
		if (_myCursor != null) {
			if (_myCursor.getCount() > 0) {
				_myCursor.moveToFirst();
				_serverId = _myCursor.getInt(_myCursor.getColumnIndex("id"));
			}
			_myCursor.close();
		}
		UserDataBaseHelper.getInstance(mContext).close();
		return _serverId;
	}

	/**
	 * Matches the local _id without the account filter that getGrowthRecordById applies.
	 */
	public static Cursor getGrowthByID(Context mContext, int _id) {
		Cursor _myCursor = UserDataBaseHelper.getInstance(mContext)
				.open().query(TABLE_NAME, null, "_id = " + _id, null, null,
						null, null);
		if (_myCursor != null && _myCursor.getCount() > 0) {
			_myCursor.moveToFirst();
		}
		UserDataBaseHelper.getInstance(mContext).close();
		return _myCursor;
	}

	/**
	 * Overwrites the measurements, type, id and action, leaving createddate and account_id as they
	 * are. Returns false when neither id is positive or no row of the current account changed.
	 */
	public static Boolean updateGrowthRecords(Context mContext,
			GrowthRecord growthRecord, int action) {
		boolean _flag = false;
		ContentValues cvalue = new ContentValues();
		cvalue.put("id", growthRecord.getId());
		cvalue.put("height", growthRecord.getHeight());
		cvalue.put("weight", growthRecord.getWeight());
		cvalue.put("head", growthRecord.getHead());
		cvalue.put("bust", growthRecord.getBust());
		cvalue.put("type", growthRecord.getType());
		cvalue.put("action", action);

		// Server id takes precedence here, the reverse of the lookup order in
		// addSingleGrowthRecord.
		if (growthRecord.getId() > 0) {
			if (UserDataBaseHelper.getInstance(mContext).open()
					.update(TABLE_NAME, cvalue,
							"id = " + growthRecord.getId() + " and account_id = "
									+ DailyParentingApplication.getCurAccountId(mContext),
							null) > 0) {
				_flag = true;
			} else {
				_flag = false;
			}
		} else if (growthRecord.get_id() > 0) {
			if (UserDataBaseHelper.getInstance(mContext).open()
					.update(TABLE_NAME, cvalue,
							"_id = " + growthRecord.get_id() + " and account_id = "
									+ DailyParentingApplication.getCurAccountId(mContext),
							null) > 0) {
				_flag = true;
			} else {
				_flag = false;
			}
		}
		UserDataBaseHelper.getInstance(mContext).close();
		return _flag;
	}

	
	
	/**
	 * Pushes pending changes one row at a time, then uploads vaccine marks. Each row is
	 * independent. If the server call throws IOException or returns false (no id for a create),
	 * that row keeps its action for a later call. Always returns true.
	 */
	public static boolean submitLocaleDatas(Context mContext) {
		 
		Cursor _recordsCursor = getUnSubmittedRecordCursors(mContext);
		if (_recordsCursor != null) {
			if (_recordsCursor.getCount() > 0) {
				_recordsCursor.moveToFirst();
				while (!_recordsCursor.isAfterLast()) {
					int _action = _recordsCursor.getInt(_recordsCursor
							.getColumnIndex("action"));
					// The record is rebuilt with every stored field, including the local _id that
					// the later upsert needs to find this same row.
					GrowthRecord record = new GrowthRecord();
					record.setType(_recordsCursor.getInt(_recordsCursor
							.getColumnIndex("type")));
					record.setHeight(_recordsCursor.getString(_recordsCursor
							.getColumnIndex("height")));
					record.setWeight(_recordsCursor.getString(_recordsCursor
							.getColumnIndex("weight")));
					record.setHead(_recordsCursor.getString(_recordsCursor
							.getColumnIndex("head")));
					record.setBust(_recordsCursor.getString(_recordsCursor
							.getColumnIndex("bust")));
					record.set_id(_recordsCursor.getInt(_recordsCursor
							.getColumnIndex("_id")));
					record.setId(_recordsCursor.getInt(_recordsCursor
							.getColumnIndex("id")));
					record.setCreateddate(_recordsCursor.getString(_recordsCursor
							.getColumnIndex("createddate")));
					// Pending create. A positive server id returned by the call replaces the
					// record's id. The upsert, which finds the row by local _id, then rewrites it
					// with action 0. Without one the row stays pending.
					if (_action == 1) {
						int _id = 0;
						try {
							_id = RecordHttpHelper.addGrowRecord(mContext,
									DailyParentingApplication.getCurAccountId(mContext), 
									record);
						} catch (IOException e) {
							LogUtils.e(TAG, "addGrowRecord IOException", e);
						}
						if (_id > 0) {
							record.setId(_id);
							addGrowthRecord(mContext, record, 0);
						}
					} else if (_action == 2) {
						try {
							if (RecordHttpHelper.updateGrowRecord(mContext, DailyParentingApplication.getCurAccountId(mContext), 
									record)) {
								updateGrowthRecords(mContext, record, 0);
							}
						} catch (IOException e) {
							LogUtils.e(TAG, "updateGrowRecord IOException", e);
						}

					} else if (_action == 3) {
						try {
							if (RecordHttpHelper.deleteGrowRecord(mContext,
									record.getId())) {
								deleteGrowthRecordsById(mContext, record.getId(), 0);
							}
						} catch (IOException e) {
							LogUtils.e(TAG, "deleteGrowRecord IOException", e);
						}

					}

					_recordsCursor.moveToNext();
				}

			}
			_recordsCursor.close();
		}
		
		// Vaccine marks are sent independently of the growth rows. Each vaccine_id the server
		// accepts is flagged as uploaded so the next call skips it.
		Cursor _vaccinesCursor = HasVaccinationsHelper.getUnuploadedVaccnies(mContext);
		if(_vaccinesCursor!=null){
			if(_vaccinesCursor.getCount()>0){
				_vaccinesCursor.moveToFirst();
				while(!_vaccinesCursor.isAfterLast()){
					int _vaccineId = _vaccinesCursor.getInt(_vaccinesCursor.getColumnIndex("vaccine_id"));
					try {
						if(DailyParentingHttpHelper.markVaccine(mContext, DailyParentingApplication.getCurAccountId(mContext), _vaccineId)){
							HasVaccinationsHelper.setAccountVaccineUploaded(mContext, _vaccineId);
						}
					} catch (IOException e) {
						LogUtils.e(TAG, "submitLocaleDatas Exception 4", e);
					}
					_vaccinesCursor.moveToNext();
				}
			}
			_vaccinesCursor.close();
		}
		return true;
	}

	/**
	 * Walks the pending rows and, for each pending create (action 1), builds one text entry from
	 * the account id, the row's values and createddate. The entries are collected into _submit.
	 * Returns true on every path.
	 */
	public static boolean submitLocaleDatasTogether(Context mContext) {

		Cursor _recordsCursor = getUnSubmittedRecordCursors(mContext);
		if (_recordsCursor != null && _recordsCursor.getCount() > 0) {

			List<String> _recordDatas = new ArrayList<String>();
			_recordsCursor.moveToFirst();
			while (!_recordsCursor.isAfterLast()) {

				int _action = _recordsCursor.getInt(_recordsCursor
						.getColumnIndex("action"));
				int _serverId = _recordsCursor.getInt(_recordsCursor
						.getColumnIndex("id"));
				int _height = _recordsCursor.getInt(_recordsCursor
						.getColumnIndex("height"));
				int _weight = _recordsCursor.getInt(_recordsCursor
						.getColumnIndex("weight"));
				int _head = _recordsCursor.getInt(_recordsCursor
						.getColumnIndex("head"));
				int _bust = _recordsCursor.getInt(_recordsCursor
						.getColumnIndex("bust"));
				String _createdDate = _recordsCursor
						.getString(_recordsCursor
								.getColumnIndex("createddate"));

				if (_action == 1) {

					StringBuffer buffer = new StringBuffer();
					buffer.append("{userid:");
					buffer.append(DailyParentingApplication.getCurAccountId(mContext));
					buffer.append(",type:");
					buffer.append(_serverId);
					buffer.append(",height:");
					buffer.append(_height);
					buffer.append(",weight:");
					buffer.append(_weight);
					buffer.append(",headCircumference:");
					buffer.append(_head);
					buffer.append(",chestCircumference:");
					buffer.append(_bust);
					buffer.append(",createddate:");
					buffer.append(_createdDate);
					buffer.append("}");

					StringBuffer _dataBuffer = new StringBuffer();
					_dataBuffer.append("{table:'growthrecords',verb:'create',data:");
					_dataBuffer.append(buffer.toString());
					_dataBuffer.append(buffer.toString());

					_recordDatas.add(_dataBuffer.toString());
				}

				_recordsCursor.moveToNext();
			}

			String _submit = "[" + _recordDatas.toString() + "]";

			return true;
		}
		return true;
	}

	/**
	 * Returns the local _id of the newest visible record for the current account and type when its
	 * createddate equals today's DateUtils.format text, else -1. Unlike isAddedRecordByDate, the
	 * comparison is exact, so a createddate with extra text after the date does not count.
	 */
	public static int getTodayGrowthRecordId(Context mContext) {
		int _recordId = -1;
		// In SQLite, "limit 0,1" means offset 0 and count 1, so only the newest row is tested; if
		// it is not today's, the result is -1.
		Cursor _myCursor = UserDataBaseHelper
				.getInstance(mContext)
				.open()
				.rawQuery(
						"select _id,createddate from growthrecords where account_id = "
								+ DailyParentingApplication
										.getCurAccountId(mContext)
								+ " and action < 3" + " and type = "
								+ DailyParentingApplication
										.getCurAccountType(mContext)
								+ " order by createddate desc limit 0,1", null);
		if (_myCursor != null && _myCursor.getCount() > 0) {
			_myCursor.moveToFirst();
			String createdate = _myCursor.getString(_myCursor
					.getColumnIndex("createddate"));
			if (createdate != null
					&& createdate.equals(DateUtils.format(new Date()))) {
				_recordId = _myCursor.getInt(_myCursor.getColumnIndex("_id"));
				return _recordId;
			}

		}
		_myCursor.close();
		UserDataBaseHelper.getInstance(mContext).close();
		return _recordId;
	}

	/**
	 * Matches rows by server id within the current account. With any action other than 3, the rows
	 * are removed at once, as after a confirmed server delete. With action 3, a row that has a
	 * server id is only marked for a later upload, and one without is removed locally. Returns
	 * false when nothing matched or changed.
	 */
	public static boolean deleteGrowthRecordsById(Context mContext, int _id,
			int action) {
		boolean _flag = false;
		if (action != 3) {
			if (UserDataBaseHelper.getInstance(mContext).open().delete(
					TABLE_NAME, "id=" + _id + " and account_id = "
							+ DailyParentingApplication.getCurAccountId(mContext), null) > 0) {
				_flag = true;
			} else {
				_flag = false;
			}
		} else {
			Cursor _myCursor = UserDataBaseHelper.getInstance(
					mContext).open().query(TABLE_NAME, null,
					"id = " + _id + " and account_id = "
							+ DailyParentingApplication.getCurAccountId(mContext), null, null, null,
					null);
			if (_myCursor != null) {
				if (_myCursor.getCount() > 0) {
					_myCursor.moveToFirst();
					// Example: id 42 gives action 3, which hides the row from every action < 3
					// read until submitLocaleDatas confirms the delete. A row whose id is 0 never
					// reached the server, so it is simply deleted.
					if (_myCursor.getInt(_myCursor.getColumnIndex("id")) > 0) {
						ContentValues cv = new ContentValues();
						cv.put("action", 3);
						if (UserDataBaseHelper.getInstance(mContext).open()
								.update(TABLE_NAME, cv,
										"id=" + _id + " and account_id = "
												+ DailyParentingApplication.getCurAccountId(mContext),
										null) > 0) {
							_flag = true;
						} else {
							_flag = false;
						}
					} else {
						if (UserDataBaseHelper.getInstance(mContext).open()
								.delete(TABLE_NAME, "id=" + _id+" and account_id = "
										+ DailyParentingApplication.getCurAccountId(mContext), null) > 0) {
							_flag = true;
						} else {
							_flag = false;
						}
					}
				}
				_myCursor.close();
			}
		}
		UserDataBaseHelper.getInstance(mContext).close();
		return _flag;
	}

}
