/*
 * Tests the record tab and the growth-record pages for baby and pregnancy users with dated records
 * placed on the stub server. Each onServer string holds four values, one per page in order:
 * height, weight, head and bust for a baby, with heart rate as the fourth value for a pregnancy.
 * Each page lists its records newest first, with the change since the previous measured record,
 * the date and the age or pregnancy week. A chart is checked by the circles it drew (one per
 * plotted record) and by whether it drew the standard band.
 */
package com.jallerix.dailyparenting.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.record.GrowthRecordActivity;
import com.jallerix.dailyparenting.activities.record.GrowthRecordChartActivity;
import com.jallerix.dailyparenting.activities.record.RecordMainActivity;
import com.jallerix.dailyparenting.activities.record.VaccineActivity;
import com.jallerix.dailyparenting.db.GrowthRecordsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLegacyCanvas;

public class GrowthRecordsTest extends RecordsTestCase {

	/**
	 * A baby account shows only the baby block. Its two buttons open growth records and the
	 * vaccine schedule, which the test checks by the titles of the screens they start.
	 */
	@Test
	public void babyRecordTabOpensGrowthRecordsAndVaccineSchedule() throws Exception {
		newUser(BABY, 200);
		RecordMainActivity tab = start(RecordMainActivity.class, null).get();
		assertEquals("记录", title(tab));
		assertTrue(tab.findViewById(R.id.homeview_btn_record).isSelected());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.record_baby).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.record_mother).getVisibility());
		tab.findViewById(R.id.btn_antenatal).performClick();
		assertEquals("成长记录", title(follow(tab, GrowthRecordActivity.class)));
		tab.findViewById(R.id.btn_pregnancy).performClick();
		assertEquals("疫苗接种", title(follow(tab, VaccineActivity.class)));
	}

	@Test
	public void babyRecordsComeFromTheServerWithChangesAgesAndRankingPrompts() throws Exception {
		newUser(BABY, 200);
		// Records 150 days ago, 60 days ago and today. Heights 60.5, 66.4 and 67.5 give changes of
		// 5.9 over 90 days and 1.1 over 60 days.
		onServer(day(-150), "60.5 6.2 40.5 40.5");
		onServer(day(-60), "66.4 7.6 42.5 43.5");
		onServer(day(0), "67.5 8.3 43.5 0");
		GrowthRecordActivity records = openRecords().get();
		assertEquals(3, GrowthRecordsHelper.getGrowthRecordLists(context).size());

		String[] height = rows(page(records, 0)).split("\n");
		assertTrue(height[0], height[0].matches("67.5CM \\| 距上次测量60天，增加了1.1CM \\| " + day(0)
				+ " \\| 6个月\\d+天 \\| 宝宝6个月时身高67.5厘米，同龄男宝宝的参考范围是.*"));
		assertTrue(height[1], height[1].startsWith("66.4CM | 距上次测量90天，增加了5.9CM | " + day(-60) + " | 4个月"));
		// The oldest record has no earlier one, so its change field is empty; it is the 1-month
		// row, 150 days before the 6-month one.
		assertTrue(height[2], height[2].matches("60.5CM \\|  \\| " + day(-150) + " \\| 1个月\\d+天 \\| "));
		String weight = rows(page(records, 1));
		// Weight changes by 8.3 - 7.6 = 0.7 kg over the same 60 days.
		assertTrue(weight, weight.matches("8.3KG \\| 距上次测量60天，增加了0.7KG .* 宝宝6个月时体重8.3公斤(.|\n)*"));
		assertEquals(3, rows(page(records, 2)).split("\n").length);
		// today's bust was not measured (0): that page lists and charts the other two
		View bust = page(records, 3);
		// Without today's 0, the bust record from 60 days ago is compared with the one from 150
		// days ago: 43.5 - 40.5 = 3.0 over 90 days.
		assertTrue(rows(bust).startsWith("43.5CM | 距上次测量90天，增加了3.0CM | " + day(-60)));
		assertEquals(2, rows(bust).split("\n").length);
		assertEquals("0-12月胸围曲线图", text(bust.findViewById(R.id.pager_record_title_text)));
		// Two circles are drawn, one for each measured bust record.
		assertEquals(2, drawn(chart(bust)).getCirclePaintHistoryCount());
	}

	@Test
	public void pregnancyRecordTabListsTheRecordsWithTheirWeek() throws Exception {
		newUser(PREGNANT, 100);
		// Heights 21.5 then 24.5 and heart rates 140 then 145, measured 28 days apart.
		onServer(day(-30), "21.5 5.5 80.5 140");
		onServer(day(-2), "24.5 6.5 84.5 145");
		RecordMainActivity tab = start(RecordMainActivity.class, null).get();
		assertEquals(View.GONE, tab.findViewById(R.id.record_baby).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.record_mother).getVisibility());
		tab.findViewById(R.id.btn_pregnancy_inspection).performClick();
		assertEquals("孕期产检", title(follow(tab, VaccineActivity.class)));
		tab.findViewById(R.id.btn_pregnancy_record).performClick();
		GrowthRecordActivity records = follow(tab, GrowthRecordActivity.class);
		loaded();
		// 30 days ago was day 150, which is 21 whole weeks and 3 days, shown as week 21 day 4 in
		// the same way as the newer record.
		assertEquals("孕期记录", title(records));
		// due in 100 days: 2 days ago was day 178 of 280, week 25 day 4
		assertEquals("24.5CM | 距上次测量28天，增加了3.0CM | " + day(-2) + " | 第25周4天 | \n21.5CM |  | " + day(-30)
				+ " | 第21周4天 | ", rows(page(records, 0)));
		View heart = page(records, 3);
		assertTrue(rows(heart).startsWith("145次/分 | 距上次测量28天，增加了5.0次/分"));
		ShadowLegacyCanvas chart = drawn(chart(heart));
		assertEquals(2, chart.getCirclePaintHistoryCount());
		// The heart-rate chart plots its two points but draws no standard band.
		assertFalse(band(chart));
	}

	/**
	 * Both weight records fall within the first year. The 12-24 month full chart therefore plots
	 * none of them, and the 0-12 month one plots both, each with the band.
	 */
	@Test
	public void fullChartShowsThePagesYearWithTheStandardBand() throws Exception {
		newUser(BABY, 200);
		onServer(day(-60), "66.4 7.6 42.5 43.5");
		onServer(day(0), "67.5 8.3 43.5 44.5");
		GrowthRecordActivity records = openRecords().get();
		// The head page's chart has no standard band, while the weight page's chart has one.
		assertFalse(band(drawn(chart(page(records, 2))))); // head: no standard
		View weight = page(records, 1);
		assertTrue(band(drawn(chart(weight))));
		weight.findViewById(R.id.pager_record_next).performClick();
		assertEquals("12-24月体重曲线图", text(weight.findViewById(R.id.pager_record_title_text)));
		fullChart(records, weight, 0);
		// Two presses of previous, starting from 12-24 months, still end on the 0-12 month chart.
		weight.findViewById(R.id.pager_record_previous).performClick();
		weight.findViewById(R.id.pager_record_previous).performClick();
		assertEquals("0-12月体重曲线图", text(weight.findViewById(R.id.pager_record_title_text)));
		fullChart(records, weight, 2);
	}

	/** Taps the page's chart: the full chart shows the band and so many records of the year. */
	private static void fullChart(GrowthRecordActivity records, View page, int points) {
		// Tapping a page's chart opens the full chart screen for the year that page is showing.
		chart(page).performClick();
		// The full chart is found in the decor view of the started chart activity, and its drawing
		// is read from there.
		ShadowLegacyCanvas drawn = drawn(chart(follow(records, GrowthRecordChartActivity.class).getWindow().getDecorView()));
		assertTrue(band(drawn));
		assertEquals(points, drawn.getCirclePaintHistoryCount());
	}
}
