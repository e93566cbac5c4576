/*
 * Drives the growth-record editor and the records screen end to end. Each test opens the records
 * screen on a tab, taps add, edit or delete, and fills in the value and date. It then saves and
 * checks the toast, the server's records and the rows the list shows. The records field holds the
 * screen's controller from openPage until back, so back only works after openPage in the same
 * test. save and pickDate can be called in turn on one editor, so a test can try several bad
 * inputs before a good one.
 */
package com.jallerix.dailyparenting.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.LoginActivity;
import com.jallerix.dailyparenting.activities.record.GrowthRecordActivity;
import com.jallerix.dailyparenting.activities.record.GrowthRecordSaveActivity;
import com.jallerix.dailyparenting.db.GrowthRecordsHelper;
import com.jallerix.dailyparenting.models.Account;
import com.jallerix.dailyparenting.models.GrowthRecord;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RecordEditingTest extends RecordsTestCase {

	/**
	 * The editor's two refusal toasts: one for a value outside the allowed range, one for a date
	 * it rejects. save's return value is compared against them.
	 */
	private static final String OUT_OF_RANGE = "是不是选错了？重选一次", BAD_DATE = "对不起 ！您输入的日期有误，请重新输入";

	/**
	 * Set by openPage and reused by back and by the tests that look for the activity the records
	 * screen started. It is null until openPage runs.
	 */
	private ActivityController<GrowthRecordActivity> records;

	/**
	 * Opens the records screen, waits for it to load, and taps the given tab. The returned page is
	 * where the add button and the rows live.
	 */
	private View openPage(int tab) {
		records = openRecords();
		return page(records.get(), tab);
	}

	/** Back on the records screen after the editor closed. */
	private View back(int tab) {
		// Pausing and resuming runs the records screen's resume path. The later row checks need it
		// to show the list as the editor left it. loaded() then waits for any worker threads this
		// starts.
		records.pause().resume();
		loaded();
		return page(records.get(), tab);
	}

	/** Saves, and returns the message shown. */
	private static String save(GrowthRecordSaveActivity editor) {
		// Clearing the toasts first makes the return value null if this save shows none, instead
		// of a message left over from an earlier save on the same editor.
		ShadowToast.reset();
		editor.findViewById(R.id.record_add_time_save_btn).performClick();
		// Saving runs on worker threads, so the toast is read only after they are done.
		loaded();
		return ShadowToast.getTextOfLatestToast();
	}

	private static void pickDate(GrowthRecordSaveActivity editor, String date) {
		editor.findViewById(R.id.record_add_time_btn).performClick();
		// The day comes from day() as year-month-day split on '-'. DatePicker counts months from
		// 0, so month 3 is passed as 2.
		String[] ymd = date.split("-");
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		// Confirming runs the dialog's listener, and settle(0) lets the editor show the picked day
		// before the next save.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(0);
	}

	@Test
	public void addingTakesTheRulerOrTypedValueRefusesOutOfRangeAndListsTheGoodOne() throws Exception {
		// A baby born 200 days ago with no records yet, so the server list starts empty.
		newUser(BABY, 200);
		openPage(0).findViewById(R.id.pager_record_add_btn).performClick();
		GrowthRecordSaveActivity editor = follow(records.get(), GrowthRecordSaveActivity.class);
		settle(0);
		assertEquals("添加记录", title(editor));
		assertEquals(day(0), text(editor.findViewById(R.id.record_add_time_text)));
		EditText value = (EditText) editor.findViewById(R.id.record_add_text);

		// the ruler runs 30..110 cm from the bottom: halfway reads 70
		ScrollView ruler = (ScrollView) editor.findViewById(R.id.record_add_scrollview);
		// The scroll range is the scale's height minus the visible height. The bottom of the
		// scale, 30 cm, sits at maxScroll, and the top, 110 cm, sits at 0.
		int maxScroll = editor.findViewById(R.id.record_add_keduview).getHeight() - ruler.getHeight();
		ruler.scrollTo(0, maxScroll / 2);
		// The release event makes the ruler write its reading into the field. Scrolling alone is
		// not checked.
		ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals("70.0", value.getText().toString());
		value.setText("50");
		settle(0);
		// Typing 50 moves the ruler the other way: 50 is 20 of the 80 cm span above 30, so it sits
		// a quarter up from the bottom. That is maxScroll * 3 / 4, allowing one pixel for
		// rounding.
		assertEquals(maxScroll * 3 / 4, ruler.getScrollY(), 1);

		value.setText("85.5"); // the first year's heights run 40..80 cm
		assertEquals(OUT_OF_RANGE, save(editor));
		value.setText("68.3");
		// day(-201) is one day before the birth at day(-200). day(1) below is tomorrow. Both are
		// refused, and nothing reaches the server.
		pickDate(editor, day(-201)); // before the birthday
		assertEquals(BAD_DATE, save(editor));
		pickDate(editor, day(1));
		assertEquals(BAD_DATE, save(editor));
		assertTrue(serverRecords().isEmpty());

		pickDate(editor, day(-10));
		assertEquals("添加成功!", save(editor));
		assertTrue(editor.isFinishing());
		GrowthRecord stored = serverRecords().get(0);
		assertEquals("68.3 " + day(-10), stored.getHeight() + " " + stored.getCreateddate());
		// The change column is empty on the only row. The record is 190 days after the birth,
		// which shows as 6 months.
		assertTrue(rows(back(0)).startsWith("68.3CM |  | " + day(-10) + " | 6个月"));
	}

	@Test
	public void addingOnAnEarlierDayWithARecordChangesThatDaysRecordOnly() throws Exception {
		newUser(BABY, 200);
		// Values run "height weight head bust", so tab 2 edits the third number, the head.
		onServer(day(-60), "62 6.5 40 41");
		onServer(day(0), "68 7.8 43 44");
		openPage(2).findViewById(R.id.pager_record_add_btn).performClick();
		GrowthRecordSaveActivity editor = follow(records.get(), GrowthRecordSaveActivity.class);
		settle(0);
		((EditText) editor.findViewById(R.id.record_add_text)).setText("42.2");
		pickDate(editor, day(-60));
		// Saving on a day that already has a record gives this message, not the one for a new
		// record. The checks below show only that day's head changed. Its height and the other day
		// are left as they were, and the count stays at 2.
		assertEquals("操作成功!", save(editor));
		StringBuilder stored = new StringBuilder();
		for (GrowthRecord record : serverRecords()) {
			stored.append(record.getCreateddate() + " " + record.getHeight() + " " + record.getHead() + "; ");
		}
		assertTrue(stored.toString(), stored.toString().contains(day(-60) + " 62 42.2; "));
		assertTrue(stored.toString(), stored.toString().contains(day(0) + " 68 43; "));
		assertEquals(2, serverRecords().size());
	}

	@Test
	public void theEditorTakesAMeasureWithoutANumber() {
		// A signed-in account that was never registered, with no server records, and an editor
		// started directly with a record that has a height but no head.
		installContentDatabase();
		signIn(new Account(BABY, day(-200), 110000, 110100, 110101));
		GrowthRecord noHead = new GrowthRecord();
		noHead.setHeight("66");
		noHead.setCreateddate(day(-2));
		ActivityController<GrowthRecordSaveActivity> editor = start(GrowthRecordSaveActivity.class,
				new Intent().putExtra("type", 2).putExtra("record", noHead));
		settle(0);
		assertEquals("添加记录", title(editor.get()));
		EditText value = (EditText) editor.get().findViewById(R.id.record_add_text);
		// The record's head is empty, so the field starts at the ruler's low end.
		assertEquals("the head ruler's low end, as for an addition", "20", value.getText().toString());
		// The test expects a lone dot and then an empty field to be accepted. After a pause and
		// resume the field stays empty, with no reading put back.
		value.setText(".");
		settle(0);
		value.setText("");
		editor.pause().resume();
		settle(0);
		assertEquals("", value.getText().toString());
	}

	@Test
	public void theLocalGuestIsSentToLogInToAddARecord() {
		installContentDatabase();
		signIn(new Account(BABY, day(-30), 110000, 110100, 110101));
		// The same kind of unregistered account. Tapping add shows the guest toast and starts the
		// login screen instead of the editor.
		openPage(1).findViewById(R.id.pager_record_add_btn).performClick();
		assertEquals("游客请先登录账号", ShadowToast.getTextOfLatestToast());
		started(records.get(), LoginActivity.class);
	}

	@Test
	public void editingARowChangesTheRecordOnTheServerAndInTheList() throws Exception {
		// Due in 100 days, and the one record's fourth number, 145, is the fetal heart rate that
		// tab 3 lists.
		newUser(PREGNANT, 100);
		onServer(day(-2), "24.5 6.5 84.5 145");
		rowButton(openPage(3), 0, R.id.record_growth_lv_update).performClick();
		// The row button starts the editor for a result. The test takes that intent from the
		// shadow and starts the editor itself.
		GrowthRecordSaveActivity editor = start(GrowthRecordSaveActivity.class,
				shadowOf(records.get()).getNextStartedActivityForResult().intent).get();
		assertEquals("修改记录", title(editor));
		EditText value = (EditText) editor.findViewById(R.id.record_add_text);
		// The existing value is shown with one decimal place.
		assertEquals("145.0", value.getText().toString());
		value.setText("201"); // fetal heart runs 100..200
		assertEquals(OUT_OF_RANGE, save(editor));
		value.setText("152");
		assertEquals("操作成功!", save(editor));
		GrowthRecord stored = serverRecords().get(0);
		// Only the edited measure changed. The height from the same record is still on the server.
		assertEquals("152 24.5", stored.getBust() + " " + stored.getHeight());
		assertTrue(rows(back(3)).startsWith("152次/分 |  | " + day(-2)));
	}

	@Test
	public void deletingARowAfterConfirmingRemovesItFromServerAndList() throws Exception {
		newUser(BABY, 200);
		onServer(day(-60), "66.4 7.6 42.5 43.5");
		onServer(day(0), "67.5 8.3 43.5 44.5");
		// Row 0 is the newest record, day(0), so that is the one deleted.
		rowButton(openPage(0), 0, R.id.record_growth_lv_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除这条记录吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		loaded();
		assertEquals(1, serverRecords().size());
		assertEquals(day(-60), serverRecords().get(0).getCreateddate());
		// Cutting from "4个月" onward drops the row's age and prompt. The day(-60) record is 140
		// days after the birth, which shows as 4 months. What is left is the value, the empty
		// change column and the date.
		assertEquals("66.4CM |  | " + day(-60) + " | ", rows(page(records.get(), 0)).replaceAll("4个月.*", ""));
	}

	@Test
	public void aDeleteTheServerMissedIsSentWithTheNextSyncAndLeavesTheOtherRows() throws Exception {
		newUser(BABY, 200);
		onServer(day(-90), "60.4 6.1 40.5 41.5");
		onServer(day(-60), "66.4 7.6 42.5 43.5");
		onServer(day(0), "67.5 8.3 43.5 44.5");
		openPage(0);
		// as the records screen marks a row whose delete did not reach the server
		GrowthRecordsHelper.deleteGrowthRecordsById(context, serverRecords().get(1).getId(), 3);
		// Submitting the local changes sends that delete. The server then holds 2 records and no
		// row is left pending. The local list still has the other 2 rows.
		GrowthRecordsHelper.submitLocaleDatas(context);
		assertEquals(2, serverRecords().size());
		Cursor pending = GrowthRecordsHelper.getUnSubmittedRecordCursors(context);
		assertEquals(0, pending.getCount());
		// The cursor is closed once it has been counted.
		pending.close();
		assertEquals(2, GrowthRecordsHelper.getGrowthRecordLists(context).size());
	}
}
