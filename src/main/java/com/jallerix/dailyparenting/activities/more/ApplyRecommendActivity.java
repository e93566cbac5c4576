/*
 * Shows a titled screen holding a WebView with JavaScript turned on, with an up button that goes
 * back. It starts task 1 with a loading message, and the page is only loaded once that task
 * reports completion, so the request happens after the task cycle rather than directly in
 * onCreate.
 */
package com.jallerix.dailyparenting.activities.more;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;

@SuppressLint("SetJavaScriptEnabled")
public class ApplyRecommendActivity extends BaseActivity {

	private WebView applyRecommend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_recommend);
		applyRecommend = (WebView) findViewById(R.id.apply_recommend);

		getCurActionBar().setTitle(getString(R.string.soft_recommend));

		getCurActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		applyRecommend.getSettings().setJavaScriptEnabled(true);
		startTask(1, R.string.loading);
	}

	@Override
	protected int runTask(int taskId) {
		if (taskId == 1) {
			// Task 1 does no background work and returns 1 at once, which is the value
			// notifyTaskCompleted checks before it loads the page.
			return 1;
		} else {
			return super.runTask(taskId);
		}
	}

	@Override
	protected void notifyTaskCompleted(int taskId) {
		super.notifyTaskCompleted(taskId);
		if (taskId == 1) {
			applyRecommend.loadUrl("https://www.app-vendor.example/apprecommend/index");
		}
	}

}
