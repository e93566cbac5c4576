/*
 * Collects feedback text and an optional contact, checks both on the UI thread, and then sends
 * them with the current account id as task 1. The click handler first checks the network, then
 * requires at least 5 characters of feedback. A non-empty contact must match either the phone or
 * the email pattern. Result 1 shows success and closes the screen; 2 shows failure.
 */
package com.jallerix.dailyparenting.activities.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.http.DailyParentingHttpHelper;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.util.NetworkUtils;
import com.jallerix.dailyparenting.util.ToastUtils;

import java.io.IOException;
import java.util.regex.Pattern;

public class FeedbackActivity extends BaseActivity {
	private EditText etFeedback;
	private EditText etContactMethod;

	/**
	 * Read on the click and sent later in runTask, so they hold the values from the last submit
	 * attempt.
	 */
	private String body;
	private String contactMethod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		getCurActionBar().setTitle(R.string.feedback_title);
		getCurActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		etFeedback = (EditText) findViewById(R.id.etFeedback);

		etContactMethod = (EditText) findViewById(R.id.contact_method);
		Button btnSubmit = (Button) findViewById(R.id.btnFeedbackSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
					ToastUtils.show(getApplicationContext(),
							R.string.network_not_available);
				} else {

					body = etFeedback.getText().toString();
					contactMethod = etContactMethod.getText()
							.toString();
					// The length check counts whitespace, so five spaces pass.
					if (body != null && body.length() >= 5) {
						// The error is shown only when the contact is non-empty and matches
						// neither pattern; an empty contact always passes. For example "abc" fails
						// both patterns and is rejected.
						if (contactMethod.trim().length() > 0
								&& !// 手机验证
								Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$")
										.matcher(contactMethod).matches()
								&& contactMethod.trim().length() > 0
								&& !// 邮箱验证
								Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")
										.matcher(contactMethod).matches()) {
							ToastUtils.show(getApplicationContext(), "您输入的联系方式格式不对");
						} else {
							startTask(1, R.string.loading);
						}
					} else {
						ToastUtils.show(getApplicationContext(),
								R.string.length_less_5);
					}
				}
			}
		});
	}

	@Override
	protected int runTask(int taskId) {
		if (taskId == 1) {
			try {
				if (DailyParentingHttpHelper.postFeedback(
						getBaseContext(),
						DailyParentingApplication.getCurAccountId(this),
						body + "   " + contactMethod)) {
					return 1;
				} else {
					return 2;
				}
			} catch (IOException e) {
				LogUtils.e(TAG, "runTask IOException", e);
				// Network errors are reported the same way as a refused submission.
				return 2;
			}
		} else {
			return super.runTask(taskId);
		}
	}

	@Override
	protected void notifyTaskCompleted(int taskId) {
		super.notifyTaskCompleted(taskId);

		if (taskId == 1) {
			ToastUtils.show(getApplicationContext(), R.string.submit_success);
			finish();
		} else if (taskId == 2) {
			ToastUtils.show(getApplicationContext(), R.string.submit_fail);
		}
	}
}
