/*
 * Launching the splash screen starts DailyParentingService with its device action, and the
 * service, once run, sends one device record to ApiServer with the OS name, package, app version
 * and a resolution written as width*height. Robolectric only records the start, so the service is
 * built and started by hand, and the server's list is polled for up to ten seconds.
 */
package com.jallerix.dailyparenting.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jallerix.dailyparenting.activities.SplashActivity;
import com.jallerix.dailyparenting.service.DailyParentingService;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.ApiServer;

public class DeviceStatisticsTest extends AccountsTestCase {

	@Test
	public void theSplashStartsTheServiceThatSendsTheDeviceSnapshot() {
		SplashActivity splash = start(SplashActivity.class, null).get();
		nextStarted(splash, 6000);
		Intent send = shadowOf((Application) context).getNextStartedService();
		assertEquals(DailyParentingService.SENG_DEVICE, send.getAction());
		Robolectric.buildService(DailyParentingService.class, send).create().startCommand(0, 1);
		long end = System.currentTimeMillis() + 10000;
		while (ApiServer.deviceStatistics().isEmpty() && System.currentTimeMillis() < end) {
			settle(100);
		}
		assertEquals(1, ApiServer.deviceStatistics().size());
		Map<String, Object> device = ApiServer.deviceStatistics().get(0);
		assertEquals("Android", device.get("os"));
		assertEquals("com.jallerix.dailyparenting", device.get("packagee"));
		assertEquals("1.0", device.get("app_version"));
		assertTrue(String.valueOf(device.get("resolution")).matches("\\d+\\*\\d+"));
	}
}
