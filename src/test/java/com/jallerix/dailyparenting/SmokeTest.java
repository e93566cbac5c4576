package com.jallerix.dailyparenting;

import static org.junit.Assert.assertNotNull;

import com.jallerix.dailyparenting.activities.more.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void welcome() {
		assertNotNull(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
	}
}
