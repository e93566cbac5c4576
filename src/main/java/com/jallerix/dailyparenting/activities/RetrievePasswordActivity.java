/*
 * Lets a user ask for a password reset by email. A click on the button checks the typed address
 * for emptiness and then against a pattern. Only if both pass does it call startTask with task 1.
 * runTask sends the address through AccountHttpHelper and returns 1 for a reply of "success", or 2
 * for any other reply or an IOException. These are the same two values notifyTaskCompleted tells
 * apart, showing either a success text or an error text with the register link.
 */
package com.jallerix.dailyparenting.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.http.AccountHttpHelper;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.util.NetworkUtils;
import com.jallerix.dailyparenting.util.ToastUtils;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RetrievePasswordActivity extends BaseActivity {
	private EditText retrievePasswordEmail;
	private Button retrievePasswordButton;
	private TextView registerNewUsername;
	private TextView againMailbox;
	private RelativeLayout registerNewRelative;
	/**
	 * Written on every button click, even when the check then fails, and read by runTask when it
	 * sends the request.
	 */
	private String _email;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_password);
        this.getCurActionBar().setUpListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	onBackPressed();
                    }
                });
		againMailbox=(TextView)findViewById(R.id.again_mailbox);
		retrievePasswordEmail=(EditText)findViewById(R.id.retrieve_password_email);
		retrievePasswordButton=(Button)findViewById(R.id.retrieve_password_button);
		registerNewRelative=(RelativeLayout)findViewById(R.id.register_new_relative);
		registerNewUsername=(TextView)findViewById(R.id.register_new_username);
		registerNewUsername.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RetrievePasswordActivity.this,RegisterActivity.class));
				// Finishing here removes this screen, so going back from the register screen does
				// not return to it.
				finish();
			}
		});
		retrievePasswordButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				_email=retrievePasswordEmail.getText().toString();
				// Input made only of whitespace counts as empty.
				if (_email == null || _email.trim().equals("")) {
					ToastUtils.show(getApplicationContext(), "您还没有输入邮箱");
					return;
				}
				Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
				Matcher m = p.matcher(_email);
				if (!m.matches()) {
					ToastUtils.show(getApplicationContext(), "您输入的邮箱格式不正确！");
					return;
				}
				startTask(1, R.string.loading);
			}
		});
	}

	@Override
	protected int runTask(int task) {

		if (task == 1) {
			// Without a connection the toast is posted through runOnUiThread and the task falls
			// through to super.runTask instead of returning 2, so neither result text is set.
			if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
				try {
					String _reply = AccountHttpHelper.reFindPassword(
							getBaseContext(), _email);
					// A null reply, or any text other than "success" after trimming, falls to the
					// return 2 below.
					if (_reply != null && _reply.trim().equals("success")) {
						return 1;
					}
				} catch (IOException e) {
					LogUtils.e(TAG, "reFindPassword IOException", e);
					return 2;
				}
				return 2;
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.show(getApplicationContext(), "对不起，您还没有联网");
					}
				});
			}
		}
		return super.runTask(task);
	}
	
	@Override
	protected void notifyTaskCompleted(int task) {
		super.notifyTaskCompleted(task);
		// Result 1 hides the register row next to the success text; result 2 shows it next to the
		// error text.
		if(task == 1){
			registerNewRelative.setVisibility(View.GONE);
			againMailbox.setText(getResources().getString(R.string.success));
		}else if(task==2){
			registerNewRelative.setVisibility(View.VISIBLE);
			againMailbox.setText(getResources().getString(R.string.email_error));
		}
	}
	
}
