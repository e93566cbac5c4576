/*
 * Exercises the parenting calculators, each opened from its tool list for a baby or a pregnant
 * user. A test fills fields, taps the result button, and reads either the result text or the
 * latest toast. Valid input shows the result block. Each kind of refused input gets its own toast:
 * a value out of range, or a missing or unparsable one. A refusal leaves the last good result on
 * screen, as the height check at the end shows.
 */
package com.jallerix.dailyparenting.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.tools.BabyHeightActivity;
import com.jallerix.dailyparenting.activities.tools.BloodTypeActivity;
import com.jallerix.dailyparenting.activities.tools.ExpectedChildbirthActivity;
import com.jallerix.dailyparenting.activities.tools.FetalWeightActivity;
import com.jallerix.dailyparenting.activities.tools.PregnancyWeightActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CalculatorsTest extends ToolsTestCase {

	@Test
	public void adultHeightFromParentsForBoyAndGirlAndOutOfRangeRefused() {
		// Boy is the starting sex. Choosing the girl button with the same parents lowers the
		// prediction from 181 to 161.
		BabyHeightActivity height = openTool(BABY, "身高预测", BabyHeightActivity.class);
		type(height, R.id.editFather, "175");
		type(height, R.id.editMother, "160");
		click(height, R.id.btn_results);
		assertTrue(shown(height, R.id.linearLayout));
		assertEquals("宝宝的身高可能为：181cm", text(height, R.id.test_results));
		click(height, R.id.sexWoman);
		click(height, R.id.btn_results);
		assertEquals("宝宝的身高可能为：161cm", text(height, R.id.test_results));

		// 99 for the father and 301 for the mother are refused with parent-specific toasts. An
		// empty mother field gets the general toast instead.
		type(height, R.id.editFather, "99");
		click(height, R.id.btn_results);
		assertEquals("父亲输入的身高有误，请重新输入!", ShadowToast.getTextOfLatestToast());
		type(height, R.id.editFather, "175");
		type(height, R.id.editMother, "301");
		click(height, R.id.btn_results);
		assertEquals("母亲输入的身高有误，请重新输入！", ShadowToast.getTextOfLatestToast());
		type(height, R.id.editMother, "");
		click(height, R.id.btn_results);
		assertEquals("您输入的有误 请重新输入", ShadowToast.getTextOfLatestToast());
		// The refused taps leave the previous girl result in place.
		assertEquals("宝宝的身高可能为：161cm", text(height, R.id.test_results));
	}

	@Test
	public void bloodTypesOfTheChildFromBothParents() {
		BloodTypeActivity blood = openTool(BABY, "宝宝血型测试", BloodTypeActivity.class);
		// The result block stays hidden until the first tap. Tapping before any choice computes
		// the default pair, whose answer allows only O.
		assertFalse(shown(blood, R.id.linearLayout));
		click(blood, R.id.result);
		assertEquals("宝宝可能为O型，不可能为A型、AB型和B型", text(blood, R.id.test_results));
		click(blood, R.id.your_a);
		click(blood, R.id.spouse_b);
		click(blood, R.id.result);
		assertTrue(shown(blood, R.id.linearLayout));
		assertEquals("宝宝血型可能是AB型、B型、A型或O型", text(blood, R.id.test_results));
		click(blood, R.id.your_ab);
		click(blood, R.id.spouse_o);
		click(blood, R.id.result);
		assertEquals("宝宝血型可能是A型或B型，不可能为O型或AB型", text(blood, R.id.test_results));
	}

	@Test
	public void dueDateFromLastPeriodAndCycle() {
		ExpectedChildbirthActivity due = openTool(PREGNANT, "预产期计算", ExpectedChildbirthActivity.class);
		Spinner cycle = (Spinner) due.findViewById(R.id.menstrual_cycle);
		// The cycle spinner starts at 28.
		assertEquals("28", cycle.getSelectedItem().toString());
		click(due, R.id.edit_last_day);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2024, 0, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(0);
		assertEquals("2024-01-01", text(due, R.id.edit_last_day));
		click(due, R.id.result);
		// The due date is 280 days after the picked last period.
		assertEquals("2024-10-07", text(due, R.id.test_results));

		// Selecting item 10 moves the due date two days later. Item 5 then moves it three days
		// earlier than the 28-day result.
		cycle.setSelection(10);
		settle(0);
		click(due, R.id.result);
		assertEquals("2024-10-09", text(due, R.id.test_results));
		cycle.setSelection(5);
		settle(0);
		click(due, R.id.result);
		assertEquals("2024-10-04", text(due, R.id.test_results));
	}

	@Test
	public void fetalWeightFromBpdAcAndFlAndOutOfRangeRefused() {
		FetalWeightActivity fetal = openTool(PREGNANT, "胎儿体重计算器", FetalWeightActivity.class);
		type(fetal, R.id.edit_biparietal_diameter, "9");
		type(fetal, R.id.edit_abdominal_circumference, "30");
		type(fetal, R.id.edit_femur_length, "7");
		click(fetal, R.id.btn_results);
		assertTrue(shown(fetal, R.id.linearLayout));
		// With all three measures in range, the estimate is shown to two decimal places in grams.
		assertEquals("2670.03克", text(fetal, R.id.test_results));

		// Each measure is checked against its own range, shown in its toast. 5.5 is just under the
		// lowest diameter, 35 is over the highest circumference, and 3 is under the lowest femur
		// length.
		type(fetal, R.id.edit_biparietal_diameter, "5.5");
		click(fetal, R.id.btn_results);
		assertEquals("双顶径输入有误，应在5.55—9.78厘米之间", ShadowToast.getTextOfLatestToast());
		type(fetal, R.id.edit_biparietal_diameter, "9");
		type(fetal, R.id.edit_abdominal_circumference, "35");
		click(fetal, R.id.btn_results);
		assertEquals("腹围输入有误，应在16.51—34.28厘米之间", ShadowToast.getTextOfLatestToast());
		type(fetal, R.id.edit_abdominal_circumference, "30");
		type(fetal, R.id.edit_femur_length, "3");
		click(fetal, R.id.btn_results);
		assertEquals("股骨长输入有误，应在3.85—7.93厘米之间", ShadowToast.getTextOfLatestToast());
		// An empty field gets the general toast, not a range one.
		type(fetal, R.id.edit_femur_length, "");
		click(fetal, R.id.btn_results);
		assertEquals("您输入的有误，请重新输入。。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pregnancyWeightGainByBodyMassBandAndBadInputRefused() {
		PregnancyWeightActivity gain = openTool(PREGNANT, "孕期体重计算器", PregnancyWeightActivity.class);
		// With both fields empty, the height check fails first and the result block stays hidden.
		click(gain, R.id.result);
		assertEquals("身高输入有误!请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(shown(gain, R.id.linearLayout));

		type(gain, R.id.edit_height, "160");
		type(gain, R.id.edit_weight, "55");
		// Height 160 cm and weight 55 kg give a body mass index of about 21.5 (55 / 1.6²). The
		// bands below move with it: 45 kg is about 17.6 and gives a larger gain, and 70 kg is
		// about 27.3 and gives a smaller one.
		click(gain, R.id.result);
		assertTrue(shown(gain, R.id.linearLayout));
		assertEquals("在整个孕期你可能增加 11.5～16kg", text(gain, R.id.test_results));
		type(gain, R.id.edit_weight, "45");
		click(gain, R.id.result);
		assertEquals("在整个孕期你可能增加 12.5～18kg", text(gain, R.id.test_results));
		type(gain, R.id.edit_weight, "70");
		click(gain, R.id.result);
		assertEquals("在整个孕期你可能增加 7～11.5kg", text(gain, R.id.test_results));

		// 39 kg and a height of 110 cm are refused with their own toasts. A lone dot cannot be
		// read as a number and gets the general toast.
		type(gain, R.id.edit_weight, "39");
		click(gain, R.id.result);
		assertEquals("体重输入有误!请重新输入", ShadowToast.getTextOfLatestToast());
		type(gain, R.id.edit_weight, "55");
		type(gain, R.id.edit_height, "110");
		click(gain, R.id.result);
		assertEquals("身高输入有误!请重新输入", ShadowToast.getTextOfLatestToast());
		type(gain, R.id.edit_height, ".");
		click(gain, R.id.result);
		assertEquals("您输入的有误，请重新输入。。", ShadowToast.getTextOfLatestToast());
	}
}
