/*
 * Runs SkyPayCheckService.checkApk under Robolectric against the server that SdkStubServer.start()
 * runs, and checks two results: the status that SkyPayUtils.getStatus reads back and the plugin
 * file left on disk. PayRoutes.putPlugin sets the plugin bytes, certificate and version that the
 * server hands out. setUp sets the server routes and the data directory's free space before it
 * builds the service, because checkApk reads both. localPlugin gives a local file its signature
 * through the package manager shadow, keyed by the file's path. The last tests drive
 * SkyPayNetworkReceiver and the set_apk_status broadcast instead of calling checkApk.
 */
package com.mellario.pay.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import sdkstub.PayRoutes;
import sdkstub.SdkStubServer;

/** The plugin check against the stand-in server: status codes for a valid, a bad and a missing plugin file. */
@RunWith(RobolectricTestRunner.class)
public class SkyPayCheckTest
{
	/** The SDK's plugin certificate, as SkyPayCheckService expects it. */
	private static final String CERT = "3082024b308201b4a00302010202044f685152300d06092a864886f70d01010505003069310b300906035504061302434e3111300f060355040813085a68654a69616e673111300f0603550407130848616e675a686f753110300e060355040a1307736b796d6f62693110300e060355040b1307736b796d6f62693110300e060355040313076c796e6e2e6d6f3020170d3132303332303039343334365a180f32303632303330383039343334365a3069310b300906035504061302434e3111300f060355040813085a68654a69616e673111300f0603550407130848616e675a686f753110300e060355040a1307736b796d6f62693110300e060355040b1307736b796d6f62693110300e060355040313076c796e6e2e6d6f30819f300d06092a864886f70d010101050003818d00308189028181008ad01dec8634b8dfd69b82718c44d6f5be7f481bd0f63172aefca32007772645e2eb43eafa74275a973d236d27b644f779b80fa787b894bf4ef0728b5e98c177bd28122cbfc22e7a3ba93ba3e462275b1831f161261b5fc50ac93a8b4219eb7cc3ff06aa5cf4005e47f2b8540692f86a40ae5b7b249d29db43f1ed2bd3c98bf10203010001300d06092a864886f70d010105050003818100431f0125d2a03bfa9b8ef956d964fb2b295457be9795bcfbbe4950bef7762e31429b4d033a11402ec3426ba6a310be63b6e5c3d8ac26ef988188628310095e78e9d7614054fb90b447a6a1a789b461953573aadbd70fb597f8ef6af357b8f05be160afad1ee7c9eeabbadaba85c0c564ce078b0317c320182906a4cbd6194387";
	/**
	 * Differs from every local file written here, so comparing the plugin file with it shows
	 * whether a download replaced the file.
	 */
	private static final byte[] SERVED = "plugin from the server".getBytes();

	private final Application app = RuntimeEnvironment.getApplication();
	private SkyPayCheckService service;
	/**
	 * The path checkApk inspects and downloads into, rebuilt for each service in setUp.
	 */
	private File plugin;

	@Before
	public void setUp() throws Exception
	{
		SdkStubServer.start();
		// Version 3 matches the versionCode that localPlugin gives local files, so the tests
		// differ only in bytes and certificate.
		PayRoutes.putPlugin(SERVED, CERT, 3);
		// Registers 1000 blocks in all, 1000 free and 1000 available, so a download has room;
		// missingPluginWithoutSpaceIsNotDownloaded overrides this with 0 free blocks.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
		// create() runs only onCreate, and the service is never started, so each test calls
		// checkApk itself.
		service = Robolectric.buildService(SkyPayCheckService.class).create().get();
		// Plain string concatenation with no separator, so this path is right only when filesDir
		// already ends with one.
		plugin = new File(service.filesDir + "skymobipay.apk");
	}

	@After
	public void tearDown()
	{
		// Puts the plugin route back to no data, no certificate and version 0 after each test.
		PayRoutes.putPlugin(null, null, 0);
	}

	/** Writes a local plugin file that the package manager reads as signed with cert. */
	private void localPlugin(byte[] data, String cert) throws Exception
	{
		try (FileOutputStream out = new FileOutputStream(plugin))
		{
			out.write(data);
		}
		// The package manager shadow returns this info for the plugin's path, so the check sees
		// the certificate given here rather than one read from the written bytes.
		PackageInfo info = new PackageInfo();
		info.versionCode = 3;
		info.signatures = new Signature[] { new Signature(cert) };
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(plugin.getPath(), info);
	}

	@Test
	public void validPluginIsKept() throws Exception
	{
		byte[] local = "installed plugin".getBytes();
		// The local file carries the expected certificate, so the check must keep it byte for
		// byte.
		localPlugin(local, CERT);
		service.checkApk();
		assertEquals(6, SkyPayUtils.getStatus(app));
		assertArrayEquals(local, Files.readAllBytes(plugin.toPath()));
	}

	@Test
	public void badPluginIsReplacedFromTheServer() throws Exception
	{
		// A certificate other than CERT makes the local file fail the check, and the file then
		// ends up holding SERVED.
		localPlugin("someone else's".getBytes(), "0badcafe");
		service.checkApk();
		assertEquals(6, SkyPayUtils.getStatus(app));
		assertArrayEquals(SERVED, Files.readAllBytes(plugin.toPath()));
	}

	@Test
	public void missingPluginWithoutServerInfoFails()
	{
		// With no local file and the route cleared, nothing can be fetched, and the status must
		// come out as 2.
		PayRoutes.putPlugin(null, null, 0);
		service.checkApk();
		assertEquals(2, SkyPayUtils.getStatus(app));
	}

	@Test
	public void missingPluginWithoutSpaceIsNotDownloaded()
	{
		// Zero free and available blocks must stop the download: the status is 3 and no file is
		// created.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 0, 0);
		service.checkApk();
		assertEquals(3, SkyPayUtils.getStatus(app));
		assertFalse(plugin.exists());
	}

	@Test
	public void networkReceiverStartsTheCheckService()
	{
		// Calls onReceive directly, with the shadow ConnectivityManager's default active network,
		// and reads the first service that was started afterwards.
		new SkyPayNetworkReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(SkyPayCheckService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void pluginStatusBroadcastIsTakenWithoutTheCheckService()
	{
		service.onDestroy(); // only the manifest's receiver is left
		app.sendBroadcast(new Intent("set_apk_status").putExtra("app_package_name", app.getPackageName())
				.putExtra("apk_status_key", 6));
		// sendBroadcast only queues delivery in Robolectric, so the main looper must run before
		// the receiver has set the status.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, SkyPayUtils.getStatus(app));
	}

	@Test
	public void lostNetworkStopsTheCheckService()
	{
		// A null active network is the case the receiver must treat as the network being lost.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		new SkyPayNetworkReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
