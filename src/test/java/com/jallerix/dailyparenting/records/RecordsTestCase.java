package com.jallerix.dailyparenting.records;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jallerix.dailyparenting.AppTestCase;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.activities.record.GrowthRecordActivity;
import com.jallerix.dailyparenting.http.AccountHttpHelper;
import com.jallerix.dailyparenting.http.RecordHttpHelper;
import com.jallerix.dailyparenting.models.Account;
import com.jallerix.dailyparenting.models.GrowthRecord;
import com.jallerix.dailyparenting.util.AES;
import com.jallerix.dailyparenting.util.DateUtils;

import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import stubserver.ApiServer;

/** A user of the records screens, known to the stand-in server and logged in by the app. */
abstract class RecordsTestCase extends AppTestCase {

	protected static final int PREGNANT = 1, BABY = 2;

	protected Account user;

	@Before
	public void sampleData() {
		ApiServer.start();
		ApiServer.reset();
	}

	/** The date so many days from today (negative: before). */
	protected static String day(int fromToday) {
		return DateUtils.format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
	}

	/** Logs in on a new phone, as the login screen does. */
	protected Account logIn(String username, String password) throws Exception {
		installContentDatabase();
		return user = signIn(AccountHttpHelper.login(context, username, password));
	}

	/** A new user: a boy born the given days ago (BABY), or a pregnancy due in that many days. */
	protected Account newUser(int type, int days) throws Exception {
		Account account = new Account(type, day(type == BABY ? -days : days), 110000, 110100, 110101);
		account.setUsername("new.mum@example.com");
		account.setPassword(AES.encrypt("secret1"));
		account.setGender(1);
		assertTrue(AccountHttpHelper.register(context, account));
		return logIn("new.mum@example.com", "secret1");
	}

	/** Stores a record of the user's on the server: "height weight head bust". */
	protected void onServer(String date, String values) throws Exception {
		String[] value = values.split(" ");
		GrowthRecord record = new GrowthRecord();
		record.setType(user.getType());
		record.setCreateddate(date);
		record.setHeight(value[0]);
		record.setWeight(value[1]);
		record.setHead(value[2]);
		record.setBust(value[3]);
		assertTrue(RecordHttpHelper.addGrowRecord(context, user.getId(), record) > 0);
	}

	protected List<GrowthRecord> serverRecords() throws Exception {
		return RecordHttpHelper.getGrowRecords(context, user.getId(), user.getType());
	}

	/** Lets the screens' worker tasks, and those they start, finish and show their results. */
	protected static void loaded() {
		long end = System.currentTimeMillis() + 10000;
		for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < end;) {
			settle(50);
			boolean busy = Thread.getAllStackTraces().keySet().stream()
					.anyMatch(t -> t.getClass().getName().endsWith("BaseActivity$BaseThread"));
			quiet = busy ? 0 : quiet + 1;
		}
	}

	protected static ActivityController<GrowthRecordActivity> openRecords() {
		ActivityController<GrowthRecordActivity> records = start(GrowthRecordActivity.class, null);
		loaded();
		return records;
	}

	/** Taps the records screen's tab and returns the page it shows. */
	protected static View page(Activity records, int tab) {
		RadioGroup tabs = (RadioGroup) records.findViewById(R.id.record_tabbar_layout);
		tabs.getChildAt(tab * 2).performClick();
		settle(0);
		String label = text(tabs.getChildAt(tab * 2));
		ViewPager pager = (ViewPager) records.findViewById(R.id.record_viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (text(pager.getChildAt(i).findViewById(R.id.pager_record_title_text)).contains(label)) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + label);
	}

	/** The page's rows, a line each: "value | change | date | age | prompt" (hidden parts empty). */
	protected static String rows(View page) {
		ListView list = (ListView) page.findViewById(R.id.pager_record_listview);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			rows.append(i == 0 ? "" : "\n").append(text(row.findViewById(R.id.record_growth_lv_content)));
			for (int id : new int[] { R.id.record_growth_lv_content_desc, R.id.record_growth_lv_createtime,
					R.id.record_growth_lv_birthtime, R.id.record_growth_lv_desc }) {
				rows.append(" | ").append(row.findViewById(id).getVisibility() == View.VISIBLE ? text(row.findViewById(id)) : "");
			}
		}
		return rows.toString();
	}

	protected static View rowButton(View page, int row, int id) {
		ListView list = (ListView) page.findViewById(R.id.pager_record_listview);
		return row(list, row).findViewById(id);
	}

	/** The chart of a records page or of the full chart screen. */
	protected static View chart(View screen) {
		View layout = screen.findViewById(R.id.pager_record_chartlayout);
		return ((ViewGroup) (layout != null ? layout : screen.findViewById(R.id.activity_record_growth_chart_chartlayout))).getChildAt(0);
	}

	/** What the chart draws on a 600x400 canvas. */
	protected static ShadowLegacyCanvas drawn(View chart) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888));
		chart.layout(0, 0, 600, 400);
		chart.draw(canvas);
		return Shadow.extract(canvas);
	}

	/** Whether the drawing holds the standard's band (the path ChartView fills in #f7ece1). */
	protected static boolean band(ShadowLegacyCanvas drawn) {
		for (int i = 0; i < drawn.getPathPaintHistoryCount(); i++) {
			if (drawn.getDrawnPathPaint(i).getColor() == 0xfff7ece1) {
				return true;
			}
		}
		return false;
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
