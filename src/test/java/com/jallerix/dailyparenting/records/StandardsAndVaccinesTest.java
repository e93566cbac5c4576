/*
 * Checks two screens. The first compares a growth record with the standard for the user's age, for
 * a baby by month and for a pregnancy by week. The second is the vaccine and check-up schedule,
 * grouped by age, with given items marked from the server. standardOfNewestRecord loads the
 * records screen first so the local database holds the server's record, then opens the standard
 * screen with that record's local id. schedule flattens the expandable list into one string with
 * "+" after each given item, so one equality or substring check covers both the order and the
 * marks.
 */
package com.jallerix.dailyparenting.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.models.Account;
import com.jallerix.dailyparenting.activities.record.ShowStandardActivity;
import com.jallerix.dailyparenting.activities.record.VaccineActivity;
import com.jallerix.dailyparenting.activities.record.VaccineDetailActivity;
import com.jallerix.dailyparenting.db.GrowthRecordsHelper;
import com.jallerix.dailyparenting.db.HasVaccinationsHelper;
import com.jallerix.dailyparenting.http.DailyParentingHttpHelper;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class StandardsAndVaccinesTest extends RecordsTestCase {

	/** The standard screen for the newest record, opened as RecordsListAdapter opens it (local _id). */
	private ShowStandardActivity standardOfNewestRecord() {
		// After the records screen has loaded, the local list holds the server's records, and its
		// first entry is taken as the newest. The standard screen is passed that local _id, not
		// the server's id.
		openRecords();
		int localId = GrowthRecordsHelper.getGrowthRecordLists(context).get(0).get_id();
		return start(ShowStandardActivity.class, new Intent(context, ShowStandardActivity.class).putExtra("growthId", localId)).get();
	}

	/** The texts (or hints) of the record's column, then of the standard's. */
	private static String shown(ShowStandardActivity screen) {
		String text = "";
		for (int id : new int[] { R.id.growth_height, R.id.growth_weight, R.id.growth_head, R.id.growth_bust,
				R.id.growth_day_height, R.id.growth_day_weight, R.id.growth_day_head, R.id.growth_day_bust }) {
			TextView view = (TextView) screen.findViewById(id);
			// An empty field falls back to its hint, so a blank measure still shows its label.
			text += " " + (view.getText().length() > 0 ? view.getText() : view.getHint());
		}
		return text.trim();
	}

	@Test
	public void aBabysRecordIsShownBesideTheStandardForItsAge() throws Exception {
		newUser(BABY, 200);
		onServer(day(-3), "66.4 7.6 42.5 43.5");
		ShowStandardActivity screen = standardOfNewestRecord();
		assertEquals("对比标准", title(screen));
		// 6 months and some days: the row of month 7, boys
		assertEquals("身高：66.4cm 体重：7.6kg 头围：42.5cm 胸围：43.5cm 身高：66.9~71.2 体重：7.4~9.2 头围：43.9 胸围：43.5",
				shown(screen));
		// The notice view is shown for a baby's standard and gone for a pregnancy's.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.show_who).getVisibility());
	}

	@Test
	public void aPregnancyRecordIsShownBesideTheStandardForThisWeek() throws Exception {
		newUser(PREGNANT, 100);
		onServer(day(-2), "24.5 6.5 84.5 145");
		ShowStandardActivity screen = standardOfNewestRecord();
		// due in 100 days: week 25, as the record list counts it
		assertEquals("宫高：24.5cm 增重：6.5kg 腹围：84.5cm 胎心：145次/分 宫高：22.1~26.1 增重：5.6~8.5 腹围：80.5~91.8 胎心：110~160",
				shown(screen));
		assertEquals(View.GONE, screen.findViewById(R.id.show_who).getVisibility());
	}

	/** The schedule as "group: name, name / group: ...", a name marked given with "+". */
	private static String schedule(VaccineActivity screen, int pending) {
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.elForVaccines);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		StringBuilder text = new StringBuilder();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			assertTrue(list.isGroupExpanded(g));
			text.append(g == 0 ? "" : " / ").append(text(adapter.getGroupView(g, true, null, list).findViewById(R.id.vaccine_tv_month)));
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				View row = adapter.getChildView(g, c, false, null, list);
				int icon = shadowOf(((ImageView) row.findViewById(R.id.is_vaccine)).getDrawable()).getCreatedFromResId();
				assertTrue(icon == R.drawable.ic_read_yes || icon == pending);
				text.append(c == 0 ? ": " : ", ").append(text(row.findViewById(R.id.vaccine_tv_name))).append(icon == pending ? "" : "+");
			}
		}
		return text.toString();
	}

	@Test
	public void theBabySchedulesVaccinesByAgeWithTheMarksFromTheServer() throws Exception {
		newUser(BABY, 200);
		// Vaccines 1 and 6 are marked on the server before the screen opens. The assertions expect
		// them as the first birth vaccine and the 3-month vaccine with "+".
		DailyParentingHttpHelper.markVaccine(context, user.getId(), 1);
		DailyParentingHttpHelper.markVaccine(context, user.getId(), 6);
		VaccineActivity screen = start(VaccineActivity.class, null).get();
		loaded();
		String shown = schedule(screen, R.drawable.ic_vaccine);
		assertTrue(shown, shown.startsWith("出生时: 乙肝疫苗（第一针）+, 卡介苗 / 1月龄: 乙肝疫苗（第二针） / 2月龄: "));
		assertTrue(shown, shown.contains(" / 3月龄: 脊灰疫苗（第二次）, 百白破疫苗（第一次）+ / 4月龄: "));
		// The regex removes each group's list of names, leaving only the group labels in order.
		// For example, "出生时: a, b / 1月龄: c" becomes "出生时 1月龄" after trim.
		assertEquals("出生时 1月龄 2月龄 3月龄 4月龄 5月龄 6月龄 8月龄 9月龄 18月龄 24月龄", shown.replaceAll(": [^/]*(/ |$)", " ").trim());
	}

	@Test
	public void aPregnantUserOnANewPhoneSeesTheChecksByWeekWithHerMark() throws Exception {
		// An account the server already holds, logged in on a fresh local database. Its one "+" at
		// week 28 can only come from the server.
		logIn("bump.mum@example.com", "bump123");
		VaccineActivity screen = start(VaccineActivity.class, null).get();
		loaded();
		assertEquals("孕期产检", title(screen));
		assertEquals("怀孕8周: 第一次B超 / 怀孕12周: 流感疫苗 / 怀孕16周: 唐氏筛查 / 怀孕22周: B超大排畸 / "
				+ "怀孕25周: 糖耐量试验 / 怀孕28周: 乙肝免疫球蛋白+ / 怀孕36周: 胎心监护", schedule(screen, R.drawable.ic_pregnacy));
	}

	@Test
	public void aVaccineIsMarkedGivenAndUnmarkedOnTheServerAndInTheSchedule() throws Exception {
		newUser(BABY, 200);
		ActivityController<VaccineActivity> schedule = start(VaccineActivity.class, null);
		ExpandableListView list = (ExpandableListView) schedule.get().findViewById(R.id.elForVaccines);
		loaded();
		// Child 0 of group 1 is the first vaccine of the 1-month group. performItemClick needs its
		// flat position in the expanded list.
		View row = list.getExpandableListAdapter().getChildView(1, 0, false, null, list);
		list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		VaccineDetailActivity detail = follow(schedule.get(), VaccineDetailActivity.class);
		assertEquals("乙肝疫苗（第二针）", text(detail.findViewById(R.id.vaccine_name)));
		assertTrue(text(detail.findViewById(R.id.vaccine_content)).contains("接种时间\n\n满1个月。"));
		// The action bar's right button is the mark, and it starts unselected for a new user.
		View mark = detail.getCurActionBar().getRightNevButtonView();
		assertFalse(mark.isSelected());

		// One tap marks the vaccine, locally under id 3 and on the server, and selects the button.
		detail.findViewById(R.id.actionbar_title_right_nev_layout).performClick();
		loaded();
		assertTrue(mark.isSelected() && HasVaccinationsHelper.isAcceptVaccined(context, 3));
		assertEquals(Arrays.asList(3), DailyParentingHttpHelper.getVaccines(context, user.getId(), BABY));
		// Running the schedule through stop and restart makes it read the marks again, so the new
		// "+" shows without reopening it.
		schedule.pause().stop().restart().start().resume();
		assertTrue(schedule(schedule.get(), R.drawable.ic_vaccine).contains("1月龄: 乙肝疫苗（第二针）+ /"));

		// A second tap on the same detail screen unmarks it. The button, the local store and the
		// server are all cleared.
		detail.findViewById(R.id.actionbar_title_right_nev_layout).performClick();
		loaded();
		assertFalse(mark.isSelected() || HasVaccinationsHelper.isAcceptVaccined(context, 3));
		assertTrue(DailyParentingHttpHelper.getVaccines(context, user.getId(), BABY).isEmpty());
	}

	@Test
	public void theLocalGuestMarksAVaccineOnlineAndTheScheduleKeepsIt() throws Exception {
		installContentDatabase();
		// A signed-in account that was never registered. The mark still sticks in the detail
		// screen and in the schedule after its restart.
		signIn(new Account(BABY, day(-200), 110000, 110100, 110101));
		ActivityController<VaccineActivity> schedule = start(VaccineActivity.class, null);
		ExpandableListView list = (ExpandableListView) schedule.get().findViewById(R.id.elForVaccines);
		loaded();
		View row = list.getExpandableListAdapter().getChildView(1, 0, false, null, list);
		list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		VaccineDetailActivity detail = follow(schedule.get(), VaccineDetailActivity.class);
		detail.findViewById(R.id.actionbar_title_right_nev_layout).performClick();
		loaded();
		assertTrue(detail.getCurActionBar().getRightNevButtonView().isSelected());
		schedule.pause().stop().restart().start().resume();
		loaded();
		assertTrue(schedule(schedule.get(), R.drawable.ic_vaccine).contains("1月龄: 乙肝疫苗（第二针）+ /"));
	}
}
