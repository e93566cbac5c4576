package com.jallerix.dailyparenting.tools;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jallerix.dailyparenting.AppTestCase;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.tools.SmallToolActivity;
import com.jallerix.dailyparenting.models.Account;

/** Opens the tools menu as a signed-in user and follows the screens it starts. */
public abstract class ToolsTestCase extends AppTestCase {

	protected static final int PREGNANT = 1, BABY = 2;

	/** The tools menu of a new user of the given account type. */
	protected SmallToolActivity menu(int type) {
		signIn(new Account(type, type == BABY ? "2024-01-01" : "2030-01-01", 110000, 110100, 110101));
		return start(SmallToolActivity.class, null).get();
	}

	/** Taps the menu row showing the title and opens the screen it starts. */
	protected <T extends Activity> T openTool(int type, String title, Class<T> screen) {
		SmallToolActivity menu = menu(type);
		ListView list = (ListView) menu.findViewById(R.id.tool_lv);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = row(list, i);
			if (text(row, R.id.tvToolName).equals(title)) {
				list.performItemClick(row, i, adapter.getItemId(i));
				return follow(menu, screen);
			}
		}
		throw new AssertionError("no row " + title);
	}

	protected static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
