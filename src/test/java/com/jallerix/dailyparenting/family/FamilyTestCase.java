package com.jallerix.dailyparenting.family;

import android.widget.ListView;

import com.jallerix.dailyparenting.AppTestCase;
import com.jallerix.dailyparenting.models.Account;
import com.jallerix.dailyparenting.util.DateUtils;

import java.util.Date;

/** A new user of the given kind, with the content database in place, and a swipe through a list. */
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

	/** Swipes the list from its top to its end, as a finger would, and waits for what that loads. */
	protected static void swipeToEnd(ListView list) {
		list.setSelection(0);
		settle(50);
		list.smoothScrollBy(100000, 300);
		pass(1000);
		settleTasks();
	}
}
