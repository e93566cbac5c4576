/*
 * Covers the recipe screens. A baby account gets a tabbed list and a pregnancy account a single
 * list without tabs, and each list loads more rows when swiped to its end. A reused row falls back
 * to the default cover picture. The title search handles padded, empty and unmatched queries. The
 * detail screen hides a part whose data is missing, strips a style block from the summary, and its
 * favorite toggle feeds the favorites list. Some tests change the kitchens table directly before
 * opening a screen, to give a recipe no summary or a styled one.
 */
package com.jallerix.dailyparenting.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.family.RecipeActivity;
import com.jallerix.dailyparenting.activities.family.RecipeDetailActivity;
import com.jallerix.dailyparenting.activities.family.RecipeSearchResultActivity;
import com.jallerix.dailyparenting.activities.favorite.FavoriteRecipeActivity;
import com.jallerix.dailyparenting.db.DataBaseHelper;
import com.jallerix.dailyparenting.db.FavoritesHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

public class RecipeTest extends FamilyTestCase {

	@Test
	public void babyRecipesShowByTabAndLoadTenMoreAtTheEnd() {
		baby(180);
		RecipeActivity recipes = start(RecipeActivity.class, null).get();
		settleTasks();
		ListView first = (ListView) recipes.findViewById(R.id.lvRecipeForType1);
		List<String> titles = rows(first, R.id.menu_name);
		// The first tab starts with eleven recipes.
		assertEquals(11, titles.size());
		assertEquals("米粉糊", titles.get(0));

		swipeToEnd(first);
		titles = rows(first, R.id.menu_name);
		// The swipe adds three more, 11 + 3 = 14, so the last title sits at index 13.
		assertEquals(14, titles.size());
		assertEquals("青菜汁", titles.get(13));
		// Nothing is left to load, so the footer is removed.
		swipeToEnd(first);
		assertEquals("every recipe in: the footer goes", 0, first.getFooterViewsCount());

		recipes.findViewById(R.id.recipe_tabbar_radio_2).performClick();
		settleTasks();
		// The second tab holds only three recipes.
		assertEquals(Arrays.asList("鸡蛋羹", "肉末粥", "鱼肉泥"),
				rows((ListView) recipes.findViewById(R.id.lvRecipeForType2), R.id.menu_name));

		// The action bar's right nav button opens the search, and its right button opens the
		// favorite recipes.
		recipes.getCurActionBar().getRightNevButtonLayout().performClick();
		opened(recipes, RecipeSearchResultActivity.class);
		recipes.getCurActionBar().getRightButtonLayout().performClick();
		opened(recipes, FavoriteRecipeActivity.class);
	}

	@Test
	public void aRowTheListReusesShowsTheDefaultPictureUntilItsOwnCoverLoads() {
		// These two tests run the ApiServer and wait for a row's own cover to load before reusing
		// that row.
		ApiServer.start();
		baby(180);
		RecipeActivity recipes = start(RecipeActivity.class, null).get();
		settleTasks();
		// Row 0's view is reused for position 10, the last of the eleven recipes the first tab
		// shows at first.
		reuseFirstRowFor((ListView) recipes.findViewById(R.id.lvRecipeForType1), 10);
	}

	@Test
	public void aFavoritesRowTheListReusesShowsTheDefaultPictureUntilItsOwnCoverLoads() {
		ApiServer.start();
		pregnant();
		// Eleven favorites with ids 1 to 11 give the favorites list a position 10 to reuse row 0
		// for.
		for (int id = 1; id <= 11; id++) {
			FavoritesHelper.createOrUpdateFavorite(context, id, 1);
		}
		FavoriteRecipeActivity favorites = start(FavoriteRecipeActivity.class, null).get();
		settleTasks();
		reuseFirstRowFor((ListView) favorites.findViewById(R.id.favoriteremind), 10);
	}

	/** The list's first row, its cover shown, reused for the row at position, whose cover has not loaded yet. */
	private static void reuseFirstRowFor(ListView list, int position) {
		View reused = row(list, 0);
		ImageView cover = (ImageView) reused.findViewById(R.id.menu_image);
		// Waits until row 0 shows its own cover instead of the default, so the later check tells a
		// reset apart from a cover that never loaded.
		await(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.menuview_ic_picture_default);
		// Passing row 0's view as the convertView is how a scrolling list recycles a row for
		// another position.
		list.getAdapter().getView(position, reused, list);
		// The recycled view must show the default picture, not keep row 0's cover, until position
		// 10's own cover arrives.
		assertEquals("not the first row's cover", R.drawable.menuview_ic_picture_default,
				shadowOf(cover.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void pregnancyGetsOneListWithoutTabs() {
		pregnant();
		RecipeActivity recipes = start(RecipeActivity.class, null).get();
		settleTasks();
		// For a pregnancy account the tab bar is hidden, and all recipes come in the first list.
		assertEquals(View.GONE, recipes.findViewById(R.id.recipe_tabbar_layout).getVisibility());
		assertEquals("清蒸鲈鱼", rows((ListView) recipes.findViewById(R.id.lvRecipeForType1), R.id.menu_name).get(0));
	}

	@Test
	public void babyOverOneYearGetsTheOlderColumn() {
		// At 800 days the baby is past one year, so the first tab starts with a different recipe
		// than it does for the 180-day baby.
		baby(800);
		RecipeActivity recipes = start(RecipeActivity.class, null).get();
		settleTasks();
		assertEquals(View.VISIBLE, recipes.findViewById(R.id.recipe_tabbar_layout).getVisibility());
		assertEquals("鸡蛋饼", rows((ListView) recipes.findViewById(R.id.lvRecipeForType1), R.id.menu_name).get(0));
	}

	@Test
	public void searchFindsByTitleAndSaysSoWhenNothingMatches() {
		baby(180);
		RecipeSearchResultActivity search = start(RecipeSearchResultActivity.class, null).get();
		ListView results = (ListView) search.findViewById(R.id.lvForSearchResult);
		((EditText) search.findViewById(R.id.et_remind)).setText(" 鸡蛋 ");
		// The query is padded with spaces, and the search still finds the five titles that contain
		// the word.
		search.findViewById(R.id.remind_btn_search).performClick();
		settleTasks();
		assertEquals(Arrays.asList("鸡蛋羹", "番茄鸡蛋面", "鸡蛋饼", "豆腐鸡蛋羹", "菠菜鸡蛋卷"), rows(results, R.id.menu_name));
		// Tapping the second result opens the detail of that recipe.
		Intent detail = tapRow(search, results, 1, RecipeDetailActivity.class);
		assertEquals("番茄鸡蛋面", text(start(RecipeDetailActivity.class, detail).get(), R.id.menu_name));

		((EditText) search.findViewById(R.id.et_remind)).setText("榴莲");
		search.findViewById(R.id.remind_btn_search).performClick();
		settleTasks();
		// With no match, the no-result view shows and the list is hidden.
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_result).getVisibility());
		assertEquals(View.GONE, results.getVisibility());

		((EditText) search.findViewById(R.id.et_remind)).setText("  ");
		search.findViewById(R.id.remind_btn_search).performClick();
		// A query of spaces alone is refused with a toast.
		assertEquals("搜索条件不能为空", ShadowToast.getTextOfLatestToast());

		EditText field = (EditText) search.findViewById(R.id.et_remind);
		field.setText("鸡蛋饼");
		// Searches are counted by the dialogs shown. One Enter press, sent as a down event and an
		// up event, must add exactly one search, not one per event.
		int searches = ShadowDialog.getShownDialogs().size();
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("one Enter, one search", searches + 1, ShadowDialog.getShownDialogs().size());
		settleTasks();
		// The list now holds only the new result; the earlier results are not kept.
		assertEquals(Arrays.asList("鸡蛋饼"), rows(results, R.id.menu_name));
	}

	@Test
	public void eachTabKeepsItsOwnListWhileAnotherLoadsMore() {
		baby(180);
		RecipeActivity recipes = start(RecipeActivity.class, null).get();
		settleTasks();
		// Tab 2 is loaded first and tab 1 is then paged further. The later swipe on tab 2 must
		// load nothing, because its three recipes were all in from the start.
		recipes.findViewById(R.id.recipe_tabbar_radio_2).performClick();
		settleTasks();
		recipes.findViewById(R.id.recipe_tabbar_radio_1).performClick();
		swipeToEnd((ListView) recipes.findViewById(R.id.lvRecipeForType1));
		recipes.findViewById(R.id.recipe_tabbar_radio_2).performClick();
		ListView second = (ListView) recipes.findViewById(R.id.lvRecipeForType2);
		// Each load shows a dialog, so an unchanged dialog count means no load happened.
		int loads = ShadowDialog.getShownDialogs().size();
		swipeToEnd(second);
		assertEquals("tab 2's three recipes are all in: nothing more loads", loads, ShadowDialog.getShownDialogs().size());
		assertEquals(0, second.getFooterViewsCount());
	}

	@Test
	public void aRecipeWithoutASummaryHidesThatPart() {
		pregnant();
		ContentValues noSummary = new ContentValues();
		noSummary.putNull("summary");
		// Clears the summary of the kitchens row with id 102 before the list opens; the recipe at
		// row 1 of the pregnancy list is expected to be that one.
		DataBaseHelper.getInstance(context).open().update("kitchens", noSummary, "id = 102", null);
		RecipeActivity recipes = start(RecipeActivity.class, null).get();
		settleTasks();
		RecipeDetailActivity detail = start(RecipeDetailActivity.class, tapRow(recipes,
				(ListView) recipes.findViewById(R.id.lvRecipeForType1), 1, RecipeDetailActivity.class)).get();
		assertEquals("番茄炒蛋", text(detail, R.id.menu_name));
		assertEquals(View.GONE, detail.findViewById(R.id.summary).getVisibility());
	}

	@Test
	public void detailShowsTheRecipeAndItsFavoriteToggleFillsTheFavorites() {
		pregnant();
		RecipeActivity recipes = start(RecipeActivity.class, null).get();
		settleTasks();
		Intent open = tapRow(recipes, (ListView) recipes.findViewById(R.id.lvRecipeForType1), 1,
				RecipeDetailActivity.class);
		RecipeDetailActivity detail = start(RecipeDetailActivity.class, open).get();
		// After the detail's tasks finish, its progress bar is gone.
		settleTasks();
		assertEquals("番茄炒蛋", text(detail, R.id.menu_name));
		// Several ingredients are joined with three spaces.
		assertEquals("番茄   鸡蛋", text(detail, R.id.menu_main));
		assertEquals("盐   白糖", text(detail, R.id.menu_accessories));
		assertTrue(text(detail, R.id.menu_step).startsWith("1. 将番茄、鸡蛋洗净，切好备用。"));
		// The summary is shown after two leading tab characters.
		assertEquals("\t\t番茄炒蛋营养丰富，做法简单，适合孕期妈妈。", text(detail, R.id.menu_summary));
		assertEquals(View.GONE, detail.findViewById(R.id.pb).getVisibility());

		View favorite = detail.getCurActionBar().getRightNevButtonView();
		// The toggle goes from clear to selected, and a toast confirms it.
		assertTrue(!favorite.isSelected());
		detail.getCurActionBar().getRightNevButtonLayout().performClick();
		assertTrue(favorite.isSelected());
		assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());

		FavoriteRecipeActivity favorites = start(FavoriteRecipeActivity.class, null).get();
		settleTasks();
		ListView list = (ListView) favorites.findViewById(R.id.favoriteremind);
		assertEquals(Arrays.asList("番茄炒蛋"), rows(list, R.id.menu_name));
		Intent again = tapRow(favorites, list, 0, RecipeDetailActivity.class);
		// The favorites row carries the same menuId as the list row; the different defaults make a
		// missing extra fail.
		assertEquals(open.getIntExtra("menuId", 0), again.getIntExtra("menuId", -1));

		// Tapping the toggle again on the detail that is still open removes the favorite, and a
		// fresh favorites screen then shows its favorite view.
		detail.getCurActionBar().getRightNevButtonLayout().performClick();
		assertTrue(!favorite.isSelected());
		favorites = start(FavoriteRecipeActivity.class, null).get();
		settleTasks();
		assertEquals(View.VISIBLE, favorites.findViewById(R.id.favorite).getVisibility());
	}

	@Test
	public void aRecipeWithoutAccessoriesHidesThatPart() {
		baby(180);
		RecipeActivity recipes = start(RecipeActivity.class, null).get();
		settleTasks();
		RecipeDetailActivity detail = start(RecipeDetailActivity.class, tapRow(recipes,
				(ListView) recipes.findViewById(R.id.lvRecipeForType1), 1, RecipeDetailActivity.class)).get();
		assertEquals("苹果泥", text(detail, R.id.menu_name));
		assertEquals("苹果", text(detail, R.id.menu_main));
		// With no accessories the menu_ingredient view is hidden, while the main ingredients still
		// show.
		assertEquals(View.GONE, detail.findViewById(R.id.menu_ingredient).getVisibility());
	}

	@Test
	public void aSummaryWithAStyleBlockShowsOnlyItsText() {
		pregnant();
		// Sets the summary of the row with _id 2 to text with a style block, then opens that
		// recipe's detail by menuId 2.
		DataBaseHelper.getInstance(context).open().execSQL("UPDATE kitchens SET summary = ? WHERE _id = 2",
				new Object[] { "<style>p { color: #e91e63; }</style><p>番茄炒蛋酸甜可口。</p>" });
		RecipeDetailActivity detail = start(RecipeDetailActivity.class, new Intent().putExtra("menuId", 2)).get();
		// Only the paragraph's text remains after the two leading tabs; the style rules do not
		// show.
		assertEquals("\t\t番茄炒蛋酸甜可口。", text(detail, R.id.menu_summary));
	}
}
