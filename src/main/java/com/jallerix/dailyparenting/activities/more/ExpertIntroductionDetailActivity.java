/*
 * Shows one expert's name, summary, content and picture, looked up by the "expertId" extra in the
 * local database. The text views are filled once in onCreate, and then task 1 starts with a
 * loading message.
 */
package com.jallerix.dailyparenting.activities.more;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.db.ExpertInfoHelper;
import com.jallerix.dailyparenting.util.Util;

public class ExpertIntroductionDetailActivity extends BaseActivity {
	private TextView expertName, expertContent, expertSummary;
	private ImageView expertImages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_detail);

		getCurActionBar().setTitle(R.string.expert_introduction_title);
		getCurActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		expertName = (TextView) findViewById(R.id.expert_name);
		expertContent = (TextView) findViewById(R.id.expert_content);
		expertSummary = (TextView) findViewById(R.id.expert_summary);
		expertImages = (ImageView) findViewById(R.id.ivExpert);

		fillViews();
		startTask(1, R.string.loading);
	}

	private void fillViews() {
		if (getIntent().getExtras() != null) {
			// getInt returns 0 when the extra is missing from a non-null bundle.
			int _id = getIntent().getExtras().getInt("expertId");
			Cursor _cursor = ExpertInfoHelper.getExpertInfoCursorsById(this,
					_id);
			if (_cursor != null) {
				expertName.setText(_cursor.getString(_cursor
						.getColumnIndex("name")));
				expertSummary.setText("\t\t"
						+ _cursor.getString(_cursor
								.getColumnIndex("summary")));
				// Tags are stripped with Util.replaceHtmlTag2Null before Html.fromHtml decodes
				// what remains. Adding the result to a string turns it into plain text, so no
				// styling is kept.
				expertContent
						.setText("\t\t"
								+ Html.fromHtml(Util.replaceHtmlTag2Null(_cursor
										.getString(_cursor
												.getColumnIndex("content")))));

				// The picture is found by resource name, e.g. id 3 gives drawable/expert3;
				// getIdentifier returns 0 when there is no such drawable, so the view is left as
				// it is.
				int _resource = getResources().getIdentifier(
						"drawable/expert" + _id, null, getPackageName());
				if (_resource > 0) {
					expertImages.setImageResource(_resource);
				}
				_cursor.close();
			}
		}
	}
}
