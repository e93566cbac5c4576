/*
 * Exercises the games list and a game's detail screen for a baby account. Each tab's list is
 * paged: it shows twenty rows first and loads the rest when swiped to its end, and its footer is
 * removed once every game of that tab is in. Tapping the detail screen's favorite toggle stores
 * the game, so the favorites screen lists it and opens the same game again.
 */
package com.jallerix.dailyparenting.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.family.GameActivity;
import com.jallerix.dailyparenting.activities.family.GameDetailActivity;
import com.jallerix.dailyparenting.activities.favorite.FavoriteGameActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class GameTest extends FamilyTestCase {

	@Test
	public void gamesShowTwentyAtATimeFromTheFirstOfEachTab() {
		baby(180);
		GameActivity games = start(GameActivity.class, null).get();
		settleTasks();
		ListView first = (ListView) games.findViewById(R.id.lvGamesForType1);
		List<String> names = rows(first, R.id.game_name);
		// The first tab starts with twenty games, the first page the list shows.
		assertEquals(20, names.size());
		assertEquals("躲猫猫", names.get(0));
		assertEquals("适合：0-1岁", rows(first, R.id.game_age_status).get(0));

		swipeToEnd(first);
		names = rows(first, R.id.game_name);
		// Swiping to the end loads the remaining two games: 20 + 2 gives 22, at indexes 20 and 21.
		assertEquals(22, names.size());
		assertEquals(Arrays.asList("传递积木", "布书翻翻乐"), names.subList(20, 22));
		// A second swipe finds nothing left, so the loading footer is gone.
		swipeToEnd(first);
		assertEquals("every game in: the footer goes", 0, first.getFooterViewsCount());

		games.findViewById(R.id.games_tabbar_radio_3).performClick();
		settleTasks();
		ListView third = (ListView) games.findViewById(R.id.lvGamesForType3);
		// The third tab holds only three games, fewer than a page, so its swipe leaves no footer
		// either.
		assertEquals(Arrays.asList("过家家", "拼图游戏", "跳房子"), rows(third, R.id.game_name));
		swipeToEnd(third);
		assertEquals(0, third.getFooterViewsCount());

		// The action bar's right button leads to the favorite games.
		games.getCurActionBar().getRightButtonLayout().performClick();
		opened(games, FavoriteGameActivity.class);
	}

	@Test
	public void detailShowsAgeAimAndMethodAndItsToggleFillsTheFavorites() {
		baby(180);
		GameActivity games = start(GameActivity.class, null).get();
		settleTasks();
		Intent open = tapRow(games, (ListView) games.findViewById(R.id.lvGamesForType1), 0, GameDetailActivity.class);
		GameDetailActivity detail = start(GameDetailActivity.class, open).get();
		assertEquals("躲猫猫", text(detail, R.id.game_name));
		assertEquals("适用年龄：0-1岁", text(detail, R.id.game_age));
		assertEquals("游戏目的：锻炼宝宝的动作和反应，增进亲子感情。", text(detail, R.id.game_objective));
		assertTrue(text(detail, R.id.game_method).startsWith("游戏方法：妈妈和宝宝面对面，一起玩“躲猫猫”。"));

		View favorite = detail.getCurActionBar().getRightNevButtonView();
		detail.getCurActionBar().getRightNevButtonLayout().performClick();
		// The toggle shows selected as soon as it is tapped.
		assertTrue(favorite.isSelected());

		FavoriteGameActivity favorites = start(FavoriteGameActivity.class, null).get();
		ListView list = (ListView) favorites.findViewById(R.id.favoriteremind);
		assertEquals(Arrays.asList("躲猫猫"), rows(list, R.id.game_name));
		Intent again = tapRow(favorites, list, 0, GameDetailActivity.class);
		// The favorites row opens the same game as the games list did; the defaults 0 and -1
		// differ, so a missing extra on either side fails the check.
		assertEquals(open.getIntExtra("gamesId", 0), again.getIntExtra("gamesId", -1));
		// A detail opened from the favorites starts with its toggle already selected.
		assertTrue(start(GameDetailActivity.class, again).get().getCurActionBar().getRightNevButtonView()
				.isSelected());
	}
}
