/*
 * Checks that each guide tool opens the right page with the right content. A guide's buttons or
 * list items start a detail activity, and the test checks that page's title and its text or
 * picture. The text is compared with the same string resource the parent screen can read, and a
 * picture is matched by the resource it was created from. The baby test runs through the health,
 * guardian, vaccine schedule, permit and medicine guides. The pregnancy test runs through the
 * fetal development and hospital bag guides.
 */
package com.jallerix.dailyparenting.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.tools.BasicKnowledgeConceptActivity;
import com.jallerix.dailyparenting.activities.tools.DrugDescriptionActivity;
import com.jallerix.dailyparenting.activities.tools.FetalDevelopmentActivity;
import com.jallerix.dailyparenting.activities.tools.FetalDevelopmentDetailActivity;
import com.jallerix.dailyparenting.activities.tools.GuardianNoticeActivity;
import com.jallerix.dailyparenting.activities.tools.MedicalAndMattersActivity;
import com.jallerix.dailyparenting.activities.tools.MedicineBoxActivity;
import com.jallerix.dailyparenting.activities.tools.PermitGuideActivity;
import com.jallerix.dailyparenting.activities.tools.PermitGuideDetailActivity;
import com.jallerix.dailyparenting.activities.tools.ProductionPackageActivity;
import com.jallerix.dailyparenting.activities.tools.ProductionPackageDetailActivity;
import com.jallerix.dailyparenting.activities.tools.ToolHealthActivity;
import com.jallerix.dailyparenting.activities.tools.VaccinationScheduleActivity;

import org.junit.Test;

public class GuidePagesTest extends ToolsTestCase {

	@Test
	public void babyGuidesOpenEachPageWithTheExtraItsParentSends() {
		ToolHealthActivity health = openTool(BABY, "母婴健康素养", ToolHealthActivity.class);
		// The three health items open the same page type with different titles, checked in order.
		int[] items = { R.id.tool_item_title1, R.id.tool_item_title2, R.id.tool_item_title3 };
		String[] titles = { "基本知识和理念", "健康生活方式和行为", "基本技能" };
		for (int i = 0; i < 3; i++) {
			click(health, items[i]);
			BasicKnowledgeConceptActivity page = follow(health, BasicKnowledgeConceptActivity.class);
			assertEquals(titles[i], title(page));
			String content = text(page, R.id.tvContent);
			// Numbered points show as bullets; the check-up months of page 2 keep their numbers.
			assertTrue(content, content.startsWith("● ") && !content.contains("1、"));
			assertEquals(i == 1, content.contains("婴儿在3、6、8、12月龄时"));
		}

		GuardianNoticeActivity notice = openTool(BABY, "儿童监护人须知", GuardianNoticeActivity.class);
		assertEquals("儿童监护人须知", title(notice));
		// The notice shows its string resource after two leading tabs.
		assertEquals("\t\t" + notice.getString(R.string.guardian_notice_content),
				text(notice, R.id.guanrdian_notice_contrnt));

		// The vaccine schedule tool is only checked for its title.
		assertEquals("疫苗接种时间表", title(openTool(BABY, "疫苗接种时间表", VaccinationScheduleActivity.class)));

		PermitGuideActivity permits = openTool(BABY, "办证指南", PermitGuideActivity.class);
		ListView list = (ListView) permits.findViewById(R.id.permit_listView);
		ListAdapter adapter = list.getAdapter();
		int[] contents = { R.string.zhunshengzheng_content, R.string.chuShengZheng_content,
				R.string.shangHuKou_content, R.string.duShengZiNv_content, R.string.yuFangJieZhong_content };
		// The permit list has exactly five items. Each opens a detail page with the shared title
		// and the string resource in the matching position of contents.
		assertEquals(5, adapter.getCount());
		for (int i = 0; i < 5; i++) {
			list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
			PermitGuideDetailActivity page = follow(permits, PermitGuideDetailActivity.class);
			assertEquals("办证指南", title(page));
			assertEquals(page.getString(contents[i]), text(page, R.id.permit_guide_detail));
		}

		MedicineBoxActivity box = openTool(BABY, "宝宝常用家庭小药箱", MedicineBoxActivity.class);
		// Supplies and matters open the same page type, so the title and text tell them apart. The
		// drug button opens a page with two texts.
		click(box, R.id.medical_supplies);
		MedicalAndMattersActivity supplies = follow(box, MedicalAndMattersActivity.class);
		assertEquals("医疗用品", title(supplies));
		assertEquals(box.getString(R.string.medical_supplies_content), text(supplies, R.id.medicine_content));
		click(box, R.id.matters_needing_attention);
		MedicalAndMattersActivity matters = follow(box, MedicalAndMattersActivity.class);
		assertEquals("注意事项", title(matters));
		assertEquals(box.getString(R.string.matters_needing_attention_content), text(matters, R.id.medicine_content));
		click(box, R.id.drug_description);
		DrugDescriptionActivity drugs = follow(box, DrugDescriptionActivity.class);
		assertEquals("药品说明", title(drugs));
		assertEquals(box.getString(R.string.ylenol_content), text(drugs, R.id.ylenol_content));
		assertEquals(box.getString(R.string.kit_arrangement_content), text(drugs, R.id.kit_arrangement_content));
	}

	@Test
	public void pregnancyGuidesShowTheTitleAndPictureOfTheChosenPart() {
		FetalDevelopmentActivity fetal = openTool(PREGNANT, "胎儿发育标准参考", FetalDevelopmentActivity.class);
		int[] buttons = { R.id.early_pregnancy, R.id.metaphase_pregnancy, R.id.advanced_pregnancy };
		String[] titles = { "孕早期", "孕中期胎儿发育", "孕晚期胎儿发育" };
		int[] tables = { R.drawable.toolview_bgd_table_dev_of_fetus, R.drawable.toolview_bgd_table_mid_term,
				R.drawable.toolview_bgd_table_later_period };
		// Each part button opens the detail page with its title and table picture, checked in
		// order.
		for (int i = 0; i < 3; i++) {
			click(fetal, buttons[i]);
			FetalDevelopmentDetailActivity page = follow(fetal, FetalDevelopmentDetailActivity.class);
			assertPage(page, titles[i], R.id.fetal_images, tables[i]);
		}

		ProductionPackageActivity bag = openTool(PREGNANT, "待产包清单", ProductionPackageActivity.class);
		click(bag, R.id.mother);
		assertPage(follow(bag, ProductionPackageDetailActivity.class), "妈妈用品", R.id.package_images,
				R.drawable.toolview_bgd_table_mother_articles);
		click(bag, R.id.bady);
		assertPage(follow(bag, ProductionPackageDetailActivity.class), "宝宝用品", R.id.package_images,
				R.drawable.toolview_bgd_table_baby_articles);
	}

	/**
	 * Compares the page title and the resource the image view's drawable was created from.
	 */
	private static void assertPage(Activity page, String title, int image, int picture) {
		assertEquals(title, title(page));
		ImageView view = (ImageView) page.findViewById(image);
		assertEquals(picture, shadowOf(view.getDrawable()).getCreatedFromResId());
	}
}
