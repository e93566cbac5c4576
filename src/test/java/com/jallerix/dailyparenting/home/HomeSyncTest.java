/*
 * Checks what the home screen does with the server when it starts. It fetches changed data page by
 * page until an empty page, then fetches deletions and stores today as the sync date. It stores
 * reminder titles encrypted and submits a local growth record. It also checks for a newer app
 * version once a day and keeps no download whose signature differs. The requests made are read
 * from the app's log lines.
 */
package com.jallerix.dailyparenting.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.jallerix.dailyparenting.activities.home.DailyParentingActivity;
import com.jallerix.dailyparenting.db.DataBaseHelper;
import com.jallerix.dailyparenting.db.GrowthRecordsHelper;
import com.jallerix.dailyparenting.models.Account;
import com.jallerix.dailyparenting.models.GrowthRecord;
import com.jallerix.dailyparenting.preferences.DailyParentingPreferences;
import com.jallerix.dailyparenting.util.AES;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class HomeSyncTest extends HomeTestCase {

	@Test
	public void homeSyncsTheServersChangesPageByPageAndSubmitsLocalRecords() {
		installContentDatabase();
		Account mum = new Account(2, "2012-09-01", 110000, 110100, 110101);
		mum.setId(1);
		signIn(mum);
		GrowthRecord record = new GrowthRecord();
		record.setType(2);
		record.setHeight("72.5");
		record.setWeight("11.8");
		record.setHead("45.0");
		record.setBust("46.0");
		record.setCreateddate(today(0) + " 09:00:00");
		GrowthRecordsHelper.addGrowthRecord(context, record, 1);

		start(DailyParentingActivity.class, null);
		settleTasks();
		for (int page = 1; page <= 4; page++) {
			// Each match includes the newline that log() appends, so page=1 cannot match a longer
			// page number.
			assertTrue(log().contains("updated_datas?date=2013-03-13&page=" + page + "\n"));
		}
		// Page 4 is the empty one, so paging stops there.
		assertFalse("no page after the empty one", log().contains("page=5"));
		assertTrue(log().contains("deleted_datas?date=2013-03-13"));
		assertEquals(today(0), DailyParentingPreferences.getInstance(context).getDataUpdatedDate());

		SQLiteDatabase db = DataBaseHelper.getInstance(context).open();
		Cursor reminds = db.rawQuery("SELECT id, title FROM reminds ORDER BY id", null);
		assertEquals(9, reminds.getCount());
		reminds.moveToFirst();
		assertEquals(101, reminds.getInt(0));
		// The title column holds the encrypted text, and AES.decrypt gives back the readable
		// title.
		assertNotEquals("孕12周：第一次正式产检", reminds.getString(1));
		assertEquals("孕12周：第一次正式产检", AES.decrypt(reminds.getString(1)));
		reminds.close();
		assertEquals(3, DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM topics", null));
		// The deletions remove the hospitalinfos row with id 7.
		assertEquals(0, DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM hospitalinfos WHERE id = 7", null));

		Cursor records = GrowthRecordsHelper.getGrowthRecords(context);
		// After the submit, the local growth record has id 4 and action 0.
		assertEquals(4, records.getInt(records.getColumnIndex("id")));
		assertEquals(0, records.getInt(records.getColumnIndex("action")));
		records.close();
	}

	@Test
	public void aNewerVersionIsFetchedOnceADayAndDroppedWhenItsSignatureDiffers() {
		baby(3, 440000);
		start(DailyParentingActivity.class, null);
		// Waits for the download request before letting the remaining tasks finish.
		await(() -> log().contains("/taintainyuer.apk"));
		settleTasks();
		assertEquals(today(0), DailyParentingPreferences.getInstance(context).getSoftUpdateTime());
		// The mismatched download leaves no file on external storage and posts no notification.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "taintainyuer.apk").exists());
		assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.size());

		// The log is cleared, so the second start shows only its own requests. On the same day it
		// makes neither the version check nor the download.
		ShadowLog.clear();
		start(DailyParentingActivity.class, null);
		settleTasks();
		assertFalse(log().contains("versions?") || log().contains("/taintainyuer.apk"));
	}

	/** What the app logged: the requests it made, the file it downloaded. */
	private static String log() {
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// A newline ends each message, so a query can be matched together with its end.
			log.append(item.msg).append('\n');
		}
		return log.toString();
	}
}
