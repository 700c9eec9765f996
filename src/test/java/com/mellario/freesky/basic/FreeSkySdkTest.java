/*
 * Tests the SDK's activation report, update check, apk download, file helpers and connectivity
 * notifier under Robolectric, against a local stub server whose routes UpdateRoutes controls. Each
 * test starts with a fresh apk published as release 2, mounted external storage with ample free
 * space, and no earlier apk. Background threads are ended or stopped so they do not carry over
 * between tests. waitFor polls while idling the main looper, because results arrive from worker
 * threads and posted messages.
 */
package com.mellario.freesky.basic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.mellario.freesky.FreeSkySdk;
import com.mellario.freesky.aidl.DownParce;
import com.mellario.freesky.service.FsSdkService;
import com.mellario.fsutil.cmmn.CmmnNet;
import com.mellario.fsutil.cmmn.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import sdkstub.SdkStubServer;
import sdkstub.UpdateRoutes;

@RunWith(RobolectricTestRunner.class)
public class FreeSkySdkTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final byte[] apk = new byte[50000];

	@Before
	public void setUp() throws Exception {
		SdkStubServer.start();
		// A fixed seed makes the 50000 apk bytes the same in every run, so the downloaded file can
		// be compared byte for byte.
		new Random(6).nextBytes(apk);
		UpdateRoutes.setRelease(2, "2.0", apk);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(FileUtil.SD_ROOT).mkdirs();
		// Registered stats give the SD root 100000 blocks, all free, so download space checks
		// pass.
		ShadowStatFs.registerStats(FileUtil.SD_ROOT, 100000, 100000, 100000);
		// Removes any apk an earlier download left, so only this test's download can satisfy the
		// byte check.
		apkFile().delete();
	}

	@After
	public void tearDown() {
		// Stops the report scheduler so its work does not run into later tests.
		ReportScheduler.getInstance().stop();
	}

	/** J17: the activation event reaches the server and is then deleted from the table. */
	@Test
	public void activationReportReachesServerAndEmptiesTable() throws Exception {
		int before = UpdateRoutes.reports().size();
		FreeSkySdk.getInstance().init(app);
		FreeSkySdk.getInstance().doActiveReoprt();
		// skip(before) looks only at reports sent after this test started, and the wait allows 30
		// s.
		waitFor(() -> UpdateRoutes.reports().stream().skip(before).anyMatch(r -> r.contains("\"eventid\":\"sys1\"")),
				30000);
		// An empty table reads back as null, so this waits until the sent event has been deleted.
		waitFor(() -> queryEvents() == null, 5000);
	}

	/** J18: an older version gets a notification; its intent makes the service download the apk. */
	@Test
	public void olderVersionNotifiesAndServiceDownloads() throws Exception {
		// The test relies on release 2 being newer than the app's own versionCode.
		Notification update = checkUpdate();
		assertNotNull(update);
		// The notice's pending intent carries the download request, and starting the service with
		// it performs the download.
		Intent intent = shadowOf(update.contentIntent).getSavedIntent();
		Robolectric.buildService(FsSdkService.class, intent).create().startCommand(0, 1);
		waitFor(() -> hasNotice("下载完成: 100%"), 10000);
		assertArrayEquals(apk, Files.readAllBytes(apkFile().toPath()));
	}

	@Test
	public void currentVersionGivesNoNotice() throws Exception {
		int current = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		// Publishing the app's own versionCode as the release means there is no newer version.
		UpdateRoutes.setRelease(current, "1.0", apk);
		int before = UpdateRoutes.checks();
		assertNull(checkUpdate());
		assertEquals(before + 1, UpdateRoutes.checks());
	}

	@Test
	public void serverErrorIsRetried() throws Exception {
		UpdateRoutes.failNextChecks(1);
		int before = UpdateRoutes.checks();
		assertNotNull(checkUpdate());
		// The first check fails on the server and the second gets the release, so there are two
		// requests and a notice.
		assertEquals(before + 2, UpdateRoutes.checks());
	}

	@Test
	public void failedDownloadIsReported() throws Exception {
		Intent intent = new Intent(app, FsSdkService.class).putExtra("SERVICE_DOWNLOAD",
				new DownParce("http://127.0.0.1:" + SdkStubServer.PORT + "/download/none.apk", "none.apk"));
		Robolectric.buildService(FsSdkService.class, intent).create().startCommand(0, 1);
		waitFor(() -> hasNotice("下载失败"), 10000);
		assertFalse(new File(FileUtil.SD_ROOT + "none.apk").exists());
	}

	@Test
	public void fileBytesAreReadFromTheirOffsetAndAMissingFileReadsAsEmpty() throws Exception {
		File file = new File(FileUtil.SD_ROOT + "part.bin");
		Files.write(file.toPath(), new byte[] { 1, 2, 3, 4, 5 });
		// Both arguments are 2 here, so the bytes at indices 2 and 3, the values 3 and 4, come
		// back.
		assertArrayEquals(new byte[] { 3, 4 }, FileUtil.readBytes(file.getPath(), 2, 2));
		// A missing file reads as an empty string rather than throwing.
		assertEquals("", FileUtil.readFileToString(new File(FileUtil.SD_ROOT + "none.txt")));
	}

	/** J21: a network that comes up notifies a registered host once. */
	@Test
	public void networkUpNotifiesHostOnce() {
		int[] calls = new int[1];
		CmmnNet.registerNotifier(cs -> calls[0]++);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		// A disconnected network must not notify; the first connected broadcast does, and the
		// repeated one must not.
		broadcastConnectivity();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		broadcastConnectivity();
		broadcastConnectivity();
		assertEquals(1, calls[0]);
	}

	private void broadcastConnectivity() {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the update check to its end (skipping its 20 s pauses) and returns the update notice. */
	private Notification checkUpdate() throws Exception {
		// a check that an earlier test (or a started game) left running ends first
		finishUpdateChecks();
		// init runs after the old checks have ended, so only this check's requests and notice
		// count.
		FreeSkySdk.getInstance().init(app);
		FreeSkySdk.getInstance().doCheckUpdate();
		// The check's pauses are interrupted until its thread dies, so it has finished before the
		// looper is idled.
		finishUpdateChecks();
		shadowOf(Looper.getMainLooper()).idle();
		// Notice id 0, or null when none was posted.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	private static void finishUpdateChecks() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Each update-check thread, named BasicUpdate.TAG, is interrupted and joined in 50 ms
			// slices until it is no longer alive.
			while (BasicUpdate.TAG.equals(t.getName()) && t.isAlive()) {
				t.interrupt();
				t.join(50);
			}
		}
	}

	/** Where the update is saved: the app's name + ".apk". */
	private File apkFile() {
		return new File(FileUtil.SD_ROOT + app.getPackageManager().getApplicationLabel(app.getApplicationInfo()) + ".apk");
	}

	private boolean hasNotice(String text) {
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications()) {
			// String.valueOf turns a missing text into "null", which matches no expected text.
			if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))))
				return true;
		}
		return false;
	}

	private Object queryEvents() {
		try {
			return new EventDbHelper(app).queryRecentEvents();
		} catch (Exception e) {
			// Any failure to read the table fails the test instead of reading as empty.
			throw new AssertionError(e);
		}
	}

	private static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean()) {
			// The deadline is checked before each sleep, so a condition that is never met fails
			// with "timed out".
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
