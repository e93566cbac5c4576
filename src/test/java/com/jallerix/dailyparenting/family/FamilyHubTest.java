/*
 * Checks that the family hub shows only the section for the signed-in account's kind, and that
 * each entry in that section opens the expected screen. A baby account gets the baby section with
 * four entries, checked in a loop. A pregnancy account gets the mother section with two entries,
 * checked one after the other.
 */
package com.jallerix.dailyparenting.family;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.family.BedtimeStoriesActivity;
import com.jallerix.dailyparenting.activities.family.FamilyActivity;
import com.jallerix.dailyparenting.activities.family.GameActivity;
import com.jallerix.dailyparenting.activities.family.RecipeActivity;
import com.jallerix.dailyparenting.activities.family.SongsActivity;

import org.junit.Test;

public class FamilyHubTest extends FamilyTestCase {

	@Test
	public void babyHubOpensRecipesGamesSongsAndStories() {
		// A baby born 180 days ago, so the hub shows the baby section and hides the mother
		// section.
		baby(180);
		FamilyActivity hub = start(FamilyActivity.class, null).get();
		assertEquals(View.VISIBLE, hub.findViewById(R.id.baby_type).getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.mother_type).getVisibility());
		// entries and screens are paired by index: the tap on entries[i] is checked against
		// screens[i], so both arrays must keep the same order and length.
		int[] entries = { R.id.famile_menu_btn, R.id.famile_game_btn, R.id.famile_songs_btn, R.id.famile_remind_btn };
		Class<?>[] screens = { RecipeActivity.class, GameActivity.class, SongsActivity.class,
				BedtimeStoriesActivity.class };
		for (int i = 0; i < entries.length; i++) {
			hub.findViewById(entries[i]).performClick();
			opened(hub, screens[i]);
		}
	}

	@Test
	public void pregnancyHubOpensRecipesAndMusic() {
		pregnant();
		FamilyActivity hub = start(FamilyActivity.class, null).get();
		assertEquals(View.VISIBLE, hub.findViewById(R.id.mother_type).getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.baby_type).getVisibility());
		hub.findViewById(R.id.pregnancy_menu).performClick();
		opened(hub, RecipeActivity.class);
		hub.findViewById(R.id.fetal_education).performClick();
		opened(hub, SongsActivity.class);
	}
}
