/*
 * Starts AdsManager for the app id APP with an award listener that records each award as
 * "key,amount,extra" and drops the total. It then creates the AdsService that start launched and
 * waits on the main looper for awards that AdRoutes.putAward has put in. Amounts reach the
 * listener as floats, so "30" is recorded as 30.0. The tests check that a put award arrives and is
 * confirmed, that a broadcast the server did not send adds nothing, and that a watched package's
 * install leads to a fetch.
 */
package com.sydedor.AdPublisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkstub.AdRoutes;
import sdkstub.SdkStubServer;

@RunWith(RobolectricTestRunner.class)
public class AdAwardTest {

	/** Not the game's app id, so the stand-in's running total of the game's awards (GameFlowTest) stays apart. */
	private static final String APP = "AD_TEST_APP";

	/**
	 * Written by the listener and read by await after each looper pass.
	 */
	private final List<String> awards = new ArrayList<>();
	private Application app;

	@Before
	public void setUp() throws Exception {
		SdkStubServer.start();
		app = RuntimeEnvironment.getApplication();
		AdsManagerBuilder builder = new AdsManagerBuilder();
		builder.setAppId(APP);
		builder.setAppSecret("YOUR_APP_SECRET");
		builder.setContext(app);
		builder.setAwardListener((key, amount, total, extra) -> awards.add(key + "," + amount + "," + extra));
		AdsManager.start(builder);
	}

	// Creates the AdsService that AdsManager.start(...) started; its thread fetches the awards put in.
	private void startService() {
		// getNextStartedService consumes the intent that start(...) queued, so this can be called
		// only once per test.
		Robolectric.buildService(AdsService.class, shadowOf(app).getNextStartedService()).create();
	}

	// Runs the main looper until `count` awards arrived and no award fetch is still running.
	private void await(int count) throws InterruptedException {
		// Runs at most 1000 rounds with a 10 ms sleep in each, about ten seconds, before failing
		// with the awards seen so far.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Also waits until no BackgroundThread is alive, so a fetch still running cannot add
			// an award after the assertions; with count 0 it only waits for the fetches to end.
			if (awards.size() >= count && Thread.getAllStackTraces().keySet().stream()
					.noneMatch(t -> t instanceof BackgroundThread && t.isAlive())) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out, awards: " + awards);
	}

	@Test
	public void awardPutIntoServerReachesCallback() throws Exception {
		AdRoutes.putAward(APP, "金币", "30", "ok-1");
		startService();
		await(1);
		assertEquals(Arrays.asList("金币,30.0,ok-1"), awards);
		assertTrue(AdRoutes.isConfirmed("ok-1"));
	}

	@Test
	public void awardTheServerDidNotSendFailsToConfirm() throws Exception {
		Intent forged = new Intent("com.sydedor.AdPublish.ActivityAdsApp");
		forged.putExtra("app_id", APP);
		forged.putExtra("currency_name", "金币");
		forged.putExtra("receive_amount", "1000");
		forged.putExtra("total_amount", "1000");
		forged.putExtra("server_orderid", "forged-1");
		// The listener must receive only ok-4's 5.0, so this broadcast's 1000 never reaches it.
		app.sendBroadcast(forged);
		AdRoutes.putAward(APP, "金币", "5", "ok-4");
		startService();
		await(1);
		assertEquals(Arrays.asList("金币,5.0,ok-4"), awards);
	}

	@Test
	public void watchedInstallFetchesItsAward() throws Exception {
		startService();
		// Lets the service's first fetch end before install-1 is put, so that award can only come
		// from the fetch the install triggers.
		await(0);
		AdRoutes.putAward(APP, "金币", "20", "install-1");
		// Registers the package to watch, then sends PACKAGE_ADDED with a package: URI for the
		// same name.
		app.sendBroadcast(new Intent("com.sydedor.AdPublisher.WatchInstall")
				.putExtra("package_name", "com.example.offer"));
		app.sendBroadcast(new Intent("android.intent.action.PACKAGE_ADDED",
				Uri.parse("package:com.example.offer")));
		await(1);
		assertEquals(Arrays.asList("金币,20.0,install-1"), awards);
	}
}
