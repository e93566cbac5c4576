/*
 * EditText subclass that adds nothing beyond the one-Context constructor.
 */
package com.jallerix.dailyparenting.view;

import android.content.Context;
import android.widget.EditText;

public class MyEditTextView extends EditText {

	public MyEditTextView(Context context) {
		super(context);
	}
}
