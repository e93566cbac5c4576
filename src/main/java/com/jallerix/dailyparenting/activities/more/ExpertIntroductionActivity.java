/*
 * Lists the experts stored in the local database, with a title built from two string resources.
 * Tapping a row opens ExpertIntroductionDetailActivity with the row's tag as the "expertId" extra.
 * The list cursor is opened once in onCreate and held until onDestroy closes it. Task 1 is started
 * without its own runTask here.
 */
package com.jallerix.dailyparenting.activities.more;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.adapters.ExpertsListAdapter;
import com.jallerix.dailyparenting.db.ExpertInfoHelper;

public class ExpertIntroductionActivity extends BaseActivity {

	private ListView expertLv;
	private Cursor cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_introduction);

		getCurActionBar().setTitle(
				new StringBuilder()
						.append(getString(R.string.expert_introduction_title))
						.append(getString(R.string.expert)).toString());
		getCurActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		expertLv = (ListView) findViewById(R.id.expert_lv);
		expertLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (view.getTag() != null) {
					// The row tag holds the expert's id; rows without a tag do nothing.
					int _id = Integer.parseInt(view.getTag().toString());
					Intent _intent = new Intent(ExpertIntroductionActivity.this,
							ExpertIntroductionDetailActivity.class);
					_intent.putExtra("expertId", _id);
					startActivity(_intent);
				}
			}
		});
		
		fillView();
		startTask(1);
	}

	/**
	 * The cursor is kept in a field instead of a local because the adapter reads from it for as
	 * long as the list is shown.
	 */
	private void fillView() {
		cursor = ExpertInfoHelper.getExpertInfoCursors(this);

		ExpertsListAdapter _adapter = new ExpertsListAdapter(this,
				R.layout.expert_lv_row, cursor, getLayoutInflater());
		expertLv.setAdapter(_adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
