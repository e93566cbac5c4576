/*
 * Robolectric tests drive the fetal-movement counter and the prenatal-check screens after opening
 * them from the tools menu as a pregnant user. The counter tests run sessions through the session
 * helper, which taps the begin button on each side of the counting taps. They then check the
 * toast, the reset displays, the newest-first list and the stored row count. A further test tears
 * the screen down mid-session and checks that its clock no longer ticks. The last test checks that
 * each of thirteen check buttons opens a detail page whose HTML names that check with shrunken
 * pixel sizes.
 */
package com.jallerix.dailyparenting.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.tools.PrenatalExaminationActivity;
import com.jallerix.dailyparenting.activities.tools.PrenatalExaminationDetailActivity;
import com.jallerix.dailyparenting.activities.tools.QuickeningActivity;
import com.jallerix.dailyparenting.db.QuickeingHelper;
import com.jallerix.dailyparenting.models.Account;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PregnancyRecordsTest extends ToolsTestCase {

	@Test
	public void fetalMovementSessionsAreTimedCountedSavedAndListedNewestFirst() {
		QuickeningActivity kicks = openTool(PREGNANT, "胎动计数器", QuickeningActivity.class);
		// The saved-sessions list stays hidden until a first session has been saved.
		assertFalse(shown(kicks, R.id.listview_linear));
		// A count tap before any session has begun is ignored, so the number still reads 0.
		click(kicks, R.id.quickening_number_btn);
		assertEquals("0", text(kicks, R.id.quickeing_number));

		// Saving resets both the clock and the count displays to zero.
		session(kicks, 3, true);
		assertEquals("恭喜您保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("00:00:00", text(kicks, R.id.quickeing_time));
		assertEquals("0", text(kicks, R.id.quickeing_number));
		assertTrue(shown(kicks, R.id.listview_linear));
		ListView list = (ListView) kicks.findViewById(R.id.quickening_listview);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("3", text(row, R.id.quickening_number));
		// The helper stopped only after the clock had ticked, so the saved duration lies between 1
		// and 9 seconds.
		assertTrue(text(row, R.id.continue_time).matches("00:00:0[1-9]"));

		session(kicks, 5, true);
		assertEquals(2, list.getAdapter().getCount());
		// The newest session sits at adapter index 0, so the 5-tap session comes before the
		// earlier 3-tap one.
		assertEquals("5", text(list.getAdapter().getView(0, null, list), R.id.quickening_number));
		assertEquals("3", text(list.getAdapter().getView(1, null, list), R.id.quickening_number));

		// An untimed session with no taps is refused: the toast says so and the helper's store
		// still holds two rows.
		session(kicks, 0, false);
		assertEquals("没有胎动记录", ShadowToast.getTextOfLatestToast());
		assertEquals(2, QuickeingHelper.getQuickeing(context).getCount());
	}

	@Test
	public void leavingTheScreenDuringASessionStopsItsClock() {
		signIn(new Account(PREGNANT, "2030-01-01", 110000, 110100, 110101));
		ActivityController<QuickeningActivity> kicks = start(QuickeningActivity.class, null);
		click(kicks.get(), R.id.quickeing_begin);
		// With the screen gone, a running clock would read 00:00:01 after the 1.5-second wait.
		kicks.pause().stop().destroy();
		settle(1500);
		assertEquals("00:00:00", text(kicks.get(), R.id.quickeing_time));
	}

	/** Starts a session, taps the count button, waits for the clock if asked, and stops it. */
	private static void session(QuickeningActivity kicks, int taps, boolean timed) {
		click(kicks, R.id.quickeing_begin);
		for (int i = 0; i < taps; i++) {
			click(kicks, R.id.quickening_number_btn);
		}
		// Every count tap must register while a session runs.
		assertEquals(String.valueOf(taps), text(kicks, R.id.quickeing_number));
		// The loop polls every 100 ms until the clock leaves zero or 5 seconds pass; untimed
		// sessions skip it.
		long end = System.currentTimeMillis() + 5000;
		while (timed && text(kicks, R.id.quickeing_time).equals("00:00:00") && System.currentTimeMillis() < end) {
			settle(100);
		}
		// The second tap on begin ends the session and saves it.
		click(kicks, R.id.quickeing_begin);
	}

	@Test
	public void thirteenPrenatalChecksEachOpenTheirOwnPage() {
		installContentDatabase();
		PrenatalExaminationActivity checks = openTool(PREGNANT, "产检时间及项目查询", PrenatalExaminationActivity.class);
		LinearLayout buttons = (LinearLayout) checks.findViewById(R.id.llForButtons);
		String[] titles = checks.getResources().getStringArray(R.array.check_before_birth);
		// Child 0 is not a check button, so the thirteen buttons sit at children 1 to 13 in the
		// order of the check_before_birth titles.
		assertEquals(1 + 13, buttons.getChildCount());
		for (int i = 0; i < 13; i++) {
			Button button = (Button) buttons.getChildAt(1 + i);
			assertEquals(titles[i], button.getText().toString());
			button.performClick();
			PrenatalExaminationDetailActivity page = follow(checks, PrenatalExaminationDetailActivity.class);
			assertEquals(titles[i], title(page));
			WebView web = (WebView) page.findViewById(R.id.wvForPrenatalExaminationDetail);
			// The page's HTML is read from the last loadDataWithBaseURL call that the WebView's
			// shadow recorded.
			String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
			// The check at zero-based index i must name itself by its one-based number i + 1.
			assertTrue(html, html.contains("第" + (i + 1) + "次产检"));
			// The test screen is 320 pixels wide, so the page's pixel sizes are shrunk.
			assertTrue(html, html.contains("font-size: 20px;") && html.contains("height: 48px;")
					&& html.contains("line-height:30px;") && !html.contains("32px"));
		}
	}
}
