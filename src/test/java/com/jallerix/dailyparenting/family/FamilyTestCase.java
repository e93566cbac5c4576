package com.jallerix.dailyparenting.family;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jallerix.dailyparenting.AppTestCase;
import com.jallerix.dailyparenting.models.Account;
import com.jallerix.dailyparenting.util.DateUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A new user of the given kind, with the content database in place, and list gestures. */
abstract class FamilyTestCase extends AppTestCase {

	private static final long DAY = 86400000L;

	/** A baby account whose baby was born the given number of days ago. */
	protected void baby(int ageInDays) {
		installContentDatabase();
		signIn(new Account(2, DateUtils.format(new Date(System.currentTimeMillis() - ageInDays * DAY)), 110000,
				110100, 110101));
	}

	/** A pregnancy account, due in a hundred days. */
	protected void pregnant() {
		installContentDatabase();
		signIn(new Account(1, DateUtils.format(new Date(System.currentTimeMillis() + 100 * DAY)), 110000, 110100,
				110101));
	}

	/** Lets time pass on the main thread (timers, media player, posted messages). */
	protected static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Swipes the list from its top to its end, as a finger would, and waits for what that loads. */
	protected static void swipeToEnd(ListView list) {
		list.setSelection(0);
		settle(50);
		list.smoothScrollBy(100000, 300);
		pass(1000);
		settleTasks();
	}

	/** The text each row shows in the view textId (rows without it, like the footer, left out). */
	protected static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView text = (TextView) adapter.getView(i, null, list).findViewById(textId);
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	/** Taps row position and returns the screen it opens. */
	protected static Intent tapRow(Activity screen, ListView list, int position, Class<?> expected) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		return opened(screen, expected);
	}

	protected static Intent opened(Activity screen, Class<?> expected) {
		Intent next = nextStarted(screen, 3000);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
