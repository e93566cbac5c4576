/*
 * Shows the current account's warn stages in a ListView. onCreate queries them through
 * WarnStageHelper and binds each row's title and nine content columns to the matching views in
 * warn_stages_list. onDestroy closes the cursor that the adapter reads from.
 */
package com.jallerix.dailyparenting.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.db.WarnStageHelper;

/**
 * Health points: the warn stages of the account's kind, rows with days 0 for a pregnancy and
 * days above 0 for a baby.
 */
public class WarnStagesActivity extends BaseActivity {

	/**
	 * Kept as a field so onDestroy can close it; it stays open the whole time the list is on
	 * screen.
	 */
	private Cursor warnStagesCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warn_stages);
		getCurActionBar().setTitle(R.string.warn_stages);
		getCurActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The call passes 1 for account type 2 and 0 for any other type. SimpleCursorAdapter also
		// needs the cursor to carry an _id column alongside the ten named columns.
		warnStagesCursor = WarnStageHelper.getWarnStages(this,
				DailyParentingApplication.getCurAccountType(this) == 2 ? 1 : 0);
		((ListView) findViewById(R.id.lvGroup)).setAdapter(new SimpleCursorAdapter(this, R.layout.warn_stages_list,
				warnStagesCursor,
				new String[] { "title", "content1", "content2", "content3", "content4", "content5", "content6",
						"content7", "content8", "content9" },
				new int[] { R.id.title, R.id.content1, R.id.content2, R.id.content3, R.id.content4, R.id.content5,
						R.id.content6, R.id.content7, R.id.content8, R.id.content9 }));
	}

	@Override
	protected void onDestroy() {
		// The cursor is closed before super.onDestroy, which releases the rows the adapter was
		// reading.
		warnStagesCursor.close();
		super.onDestroy();
	}
}
