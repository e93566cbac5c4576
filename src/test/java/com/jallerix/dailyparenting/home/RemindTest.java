/*
 * Runs the reminder screens of a newly signed-in account under Robolectric against the stub
 * server: the week list, one reminder's detail, a topic, search and favourites. Each test signs in
 * a baby or pregnancy account on a chosen day through HomeTestCase, and most first call synced()
 * so reminders are already stored. Then it starts an activity, lets background tasks settle, reads
 * rows straight from the adapters, and checks the activity and extra that each tap starts.
 */
package com.jallerix.dailyparenting.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.favorite.FavoriteRemindActivity;
import com.jallerix.dailyparenting.activities.remind.ArticleDetailActivity;
import com.jallerix.dailyparenting.activities.remind.RemindActivity;
import com.jallerix.dailyparenting.activities.remind.RemindDetailActivity;
import com.jallerix.dailyparenting.activities.remind.ReportsDetailActivity;
import com.jallerix.dailyparenting.activities.remind.SearchRemindActivity;
import com.jallerix.dailyparenting.db.ReadedRemindsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RemindTest extends HomeTestCase {

	/**
	 * Day 30 of life falls in week 5, which covers days 29 to 35: (30 - 1) / 7 = 4 whole weeks
	 * before it. So that week runs from yesterday to five days on, and today is its first row.
	 */
	@Test
	public void weeksShowTheirDatesTopicsAndRemindersWithTodayMarkedAndEarlierWeeksAtTheEnd() throws Exception {
		baby(30, 110000);
		synced();
		RemindActivity remind = start(RemindActivity.class, null).get();
		settleTasks();
		ExpandableListView list = (ExpandableListView) remind.findViewById(R.id.remind_expandableListView);
		// At first only four weeks are built, counting down from week 7. Weeks 3 to 1 appear only
		// after the list is scrolled to its end below.
		assertEquals("[第7周, 第6周, 第5周, 第4周]", weeks(list).toString());
		assertEquals(day(-1, "dd/MM") + "-" + day(5, "dd/MM"), text(list.getExpandableListAdapter().getGroupView(2,
				true, null, list), R.id.remind_tv_startstop_of_week));
		assertEquals("新生儿护理专题", text(child(list, 3, 0), R.id.remind_day_row_title_tv));
		View today = child(list, 2, 0);
		assertEquals("宝宝吐奶怎么办", text(today, R.id.remind_day_row_title_tv));
		assertEquals("第30天", text(today, R.id.remind_day_row_day_tv));
		// Only today's day label gets a background drawable, and that background is the mark.
		assertNotNull("today's mark", today.findViewById(R.id.remind_day_row_day_tv).getBackground());

		// Scrolls from the top far past the end so the list asks for earlier weeks, then waits
		// until no background task is still running.
		list.setSelection(0);
		list.smoothScrollBy(100000, 300);
		pass(1000);
		while (tasksRunning()) {
			Thread.sleep(50);
		}
		// The list's row count must equal the adapter's count, so the adapter told the list of the
		// rows it added.
		assertEquals("rows the list was told of", list.getCount(), list.getAdapter().getCount());
		settleTasks();
		assertEquals("[第7周, 第6周, 第5周, 第4周, 第3周, 第2周, 第1周]", weeks(list).toString());
		assertNull("no mark on other days", child(list, 6, 0).findViewById(R.id.remind_day_row_day_tv).getBackground());

		// Today's reminder opens the detail screen with id 106, and the week 4 topic opens the
		// topic screen with id 2.
		click(list, 2, 0);
		assertEquals(106, opened(remind, RemindDetailActivity.class).getIntExtra("remindId", 0));
		click(list, 3, 0);
		assertEquals(2, opened(remind, ReportsDetailActivity.class).getIntExtra("remindId", 0));
		// The two action-bar buttons open search and favourites.
		remind.getCurActionBar().getRightNevButtonLayout().performClick();
		opened(remind, SearchRemindActivity.class);
		remind.getCurActionBar().getRightButtonLayout().performClick();
		opened(remind, FavoriteRemindActivity.class);
	}

	/**
	 * Day 84 is exactly 12 weeks (84 / 7), which matches the reminder titled week 12.
	 */
	@Test
	public void aReminderShowsDecryptedIsMarkedReadAndBringsItsImageAndArticles() throws Exception {
		pregnant(84, 310000);
		synced();
		RemindDetailActivity detail = start(RemindDetailActivity.class,
				new Intent(context, RemindDetailActivity.class).putExtra("remindId", 101)).get();
		ImageView image = (ImageView) detail.findViewById(R.id.remind_detail_images);
		ListView articles = (ListView) detail.findViewById(R.id.remind_detail_article);
		// The picture and the related-article list both load in the background, so the test waits
		// for both before reading anything.
		await(() -> image.getDrawable() != null && articles.getAdapter() != null);
		assertEquals("孕12周：第一次正式产检", text(detail, R.id.remindTitle));
		// The body is loaded into the WebView as data, so page() reads the HTML handed to it.
		assertTrue(page(detail, R.id.remindContent).contains("这周该去医院建档并做第一次正式产检了"));
		assertTrue(ReadedRemindsHelper.isRemindReaded(context, 101));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_linear).getVisibility());
		assertEquals(Arrays.asList("孕早期产检项目一览", "唐氏筛查知多少"), rows(articles, R.id.remind_tv_day_title));

		// The favourite button toggles: the first tap selects it and shows the saved toast, and
		// the second tap clears it and shows the cancelled toast.
		View favorite = detail.getCurActionBar().getRightNevButtonView();
		assertFalse(favorite.isSelected());
		detail.getCurActionBar().getRightNevButtonLayout().performClick();
		assertTrue(favorite.isSelected());
		assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
		detail.getCurActionBar().getRightNevButtonLayout().performClick();
		assertFalse(favorite.isSelected());
		assertEquals("已取消收藏!", ShadowToast.getTextOfLatestToast());

		detail.getCurActionBar().getRightButtonLayout().performClick();
		// Sharing starts a chooser, and the share intent itself travels inside that chooser as
		// EXTRA_INTENT.
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("【孕12周：第一次正式产检】"));

		ArticleDetailActivity article = start(ArticleDetailActivity.class,
				tapRow(detail, articles, 1, ArticleDetailActivity.class)).get();
		await(() -> title(article).length() > 0);
		assertEquals("唐氏筛查知多少", title(article));
		assertTrue(page(article, R.id.acticle_content_webview).contains("唐氏筛查在孕15到20周进行"));
	}

	/**
	 * No synced() here: the topic page, its URL and its recommended articles come without a prior
	 * sync.
	 */
	@Test
	public void aTopicShowsItsPageAndRecommendedArticles() {
		baby(30, 110000);
		ReportsDetailActivity topic = start(ReportsDetailActivity.class,
				new Intent(context, ReportsDetailActivity.class).putExtra("remindId", 2)).get();
		// The recommended-articles block becomes visible only once loading ends.
		await(() -> topic.findViewById(R.id.acticle_repos).getVisibility() == View.VISIBLE);
		assertEquals("http://www.appmaker.example/html/topic/newborn-care.html",
				shadowOf((android.webkit.WebView) topic.findViewById(R.id.reports_detail_webview)).getLastLoadedUrl());
		ListView articles = (ListView) topic.findViewById(R.id.reports_detail_article);
		assertEquals(Arrays.asList("宝宝吐奶的护理", "新生儿黄疸知多少"), rows(articles, R.id.remind_tv_day_title));
		assertEquals(40, tapRow(topic, articles, 1, ArticleDetailActivity.class).getIntExtra("acticleId", 0));
	}

	/**
	 * A preset keyword and a typed word both search. Results replace the keyword list, and an
	 * empty result brings the keyword list back.
	 */
	@Test
	public void searchByPresetKeywordOrTypedTextThroughTheServer() {
		pregnant(84, 110000);
		SearchRemindActivity search = start(SearchRemindActivity.class, null).get();
		ListView keywords = (ListView) search.findViewById(R.id.search_stock_listView);
		ListView results = (ListView) search.findViewById(R.id.search_remind_listview);
		assertEquals("唐氏筛查", keywords.getAdapter().getItem(12));
		// Tapping the keyword at position 12 (id 12) starts a search for it.
		keywords.performItemClick(row(keywords, 12), 12, 12);
		await(() -> results.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, keywords.getVisibility());
		assertEquals(Arrays.asList("孕12周：第一次正式产检", "孕16周：唐氏筛查"), rows(results, R.id.remind_day_row_title_tv));
		assertEquals(102, tapRow(search, results, 1, RemindDetailActivity.class).getIntExtra("remindId", 0));

		search(search, "榴莲");
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("没有搜索到相关内容！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, keywords.getVisibility());
		// Whitespace-only text counts as empty. Its toast is read without waiting, so that check
		// happens on the click itself.
		search(search, "  ");
		assertEquals("您还没有输入查询的值！请重新输入", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favoritedRemindersAreListedAndOpen() throws Exception {
		baby(30, 110000);
		synced();
		// With nothing favourited yet, the empty view is shown.
		FavoriteRemindActivity favorites = start(FavoriteRemindActivity.class, null).get();
		assertEquals(View.VISIBLE, favorites.findViewById(R.id.favorite).getVisibility());
		// Favourites reminders 108 and 106 through their detail screens, settling the save after
		// each one.
		for (int id : new int[] { 108, 106 }) {
			start(RemindDetailActivity.class, new Intent(context, RemindDetailActivity.class).putExtra("remindId", id))
					.get().getCurActionBar().getRightNevButtonLayout().performClick();
			settleTasks();
		}
		// The favourites screen is started again so that it reads the two saved reminders.
		favorites = start(FavoriteRemindActivity.class, null).get();
		ListView list = (ListView) favorites.findViewById(R.id.favoriteremind);
		assertEquals(Arrays.asList("开始添加辅食", "宝宝吐奶怎么办"), rows(list, R.id.remind_day_row_title_tv));
		Intent open = tapRow(favorites, list, 1, RemindDetailActivity.class);
		assertEquals("宝宝吐奶怎么办", text(start(RemindDetailActivity.class, open).get(), R.id.remindTitle));
	}

	/**
	 * Builds each group header through the adapter and collects its week label, in group order.
	 */
	private static List<String> weeks(ExpandableListView list) {
		List<String> weeks = new ArrayList<String>();
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
			weeks.add(text(list.getExpandableListAdapter().getGroupView(i, true, null, list), R.id.remind_tv_week));
		}
		return weeks;
	}

	/**
	 * Builds a new child view from the adapter rather than reading a row on screen, so rows that
	 * are scrolled away can still be read.
	 */
	private static View child(ExpandableListView list, int week, int row) {
		return list.getExpandableListAdapter().getChildView(week, row, false, null, list);
	}

	private static void click(ExpandableListView list, int week, int row) {
		// Converts (week, row) into the flat position of that child, so performItemClick reports
		// the same position a real tap would.
		int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(week, row));
		list.performItemClick(child(list, week, row), position, 0);
	}

	private static void search(SearchRemindActivity search, String text) {
		// Clears earlier toasts so the next toast check sees only this search's result.
		ShadowToast.reset();
		((EditText) search.findViewById(R.id.et_remind)).setText(text);
		search.findViewById(R.id.remind_btn_search).performClick();
	}
}
