package com.jallerix.dailyparenting.activities.more;

import android.os.Bundle;
import android.view.View;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;

/**
 * Screen with fixed content: the gift text, its picture and its button from resources.
 */
public class ReceiveGiftActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_gift);
		getCurActionBar().setTitle(R.string.receive_gift);
		getCurActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
