/*
 * Keeps a plugin APK present and verified in the background, recording each step as a numeric
 * status through SkyPayUtils. onStart launches a CheckRunnable thread only when the service is
 * idle, SkyPayUtils is not busy and the status is not 6. checkApk first copies a bundled APK if no
 * local copy exists, then loads the expected package info, verifies the file and downloads a new
 * copy when verification fails. onCreate prepares the store, directories and two broadcast
 * receivers, and onDestroy resets unfinished statuses to 0 and unregisters the receivers.
 */
package com.mellario.pay.sdk;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.io.File;

public class SkyPayCheckService extends Service {

	/**
	 * Listens for the exit action; it is registered in onCreate and stays null if the network was
	 * unavailable there.
	 */
	ExitReceiver exitReceiver;

	private SkyPaySetApkStatusReceiver apkStatusReceiver;
	String externalDir;
	String filesDir;
	boolean loading;

	private ApkStore apkStore;

	private ApkInfo apkInfo;

	/**
	 * Zero when idle and 1 once a check thread has been started; onStart ignores repeat starts
	 * while it is nonzero, and onDestroy sets it back to 0.
	 */
	int state;

	private void startCheckThread(int Status) {
		Thread t = new Thread(new CheckRunnable(this));
		t.start();
	}

	private boolean loadApkInfo() {
		// status 1: loading apk info
		SkyPayUtils
				.setStatus(getApplicationContext(), 1);

		// Later steps read apkInfo for its size, URL, checksum, signature and version, so this
		// call must succeed first.
		apkInfo = apkStore.load(getApplicationContext());
		if (apkInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	private boolean installApk() {
		boolean installed = false;
		String dir = null;
		boolean internalSpaceInstall = true;
		long internalFree = ApkUtil.internalFreeSpace();
		long externalFree = ApkUtil.externalFreeSpace();

		// External storage is preferred whenever the APK fits there; for example, with a size of
		// 10 MB, 5 MB free outside and 20 MB free inside, the file goes to filesDir.
		if ((apkInfo.getSize() > externalFree) && (apkInfo.getSize() > internalFree)) {
			// status 3: not enough space
			SkyPayUtils.setStatus(getApplicationContext(), 3);
			return false;
		} else if (apkInfo.getSize() <= externalFree) {
			dir = externalDir + "Android/data/com.mellario.pay.app/plugins/";
			internalSpaceInstall = false;
		} else {

			dir = this.filesDir;
			internalSpaceInstall = true;

		}
		// status 4: downloading
		SkyPayUtils.setStatus(getApplicationContext(), 4);

		// Only a return value of 0 counts as success; any other value is recorded as status 5.
		int flag = apkStore.download(this.getApplicationContext(),
				apkInfo.getUrl(), dir, Boolean.valueOf(internalSpaceInstall),
				"skymobipay.apk", apkInfo.getSize(), apkInfo.getChecksum());
		if (flag == 0) {
			// status 6: installed
			SkyPayUtils.setStatus(getApplicationContext(), 6);
			installed = true;
		} else {
			// status 5: download failed
			SkyPayUtils.setStatus(getApplicationContext(), 5);
		}
		return installed;
	}

	private boolean verifyApk() {
		boolean valid = false;
		String path = externalDir + "Android/data/com.mellario.pay.app/plugins/skymobipay.apk";
		String path2 = filesDir + "skymobipay.apk";
		File f = null;
		if (externalDir != null) {
			f = new File(path);
		} else {
			path = null;
		}
		// The internal copy is the fallback whenever externalDir is null or the external file does
		// not exist.
		if ((null == f) || (!f.exists())) {
			f = new File(path2);
			path = path2;
		}

		if (!f.exists()) {
			return false;
		}

		// Starts true, so an unreadable package or one without signatures is also deleted.
		boolean deteleFile = true;
		ApkPackage apkPkg = ApkUtil.readApkPackage(getApplicationContext(),
				path);
		if ((apkPkg != null) && (apkPkg.signatures != null)) {
			// expected signing certificate of the plugin apk
			String publicKey = "3082024b308201b4a00302010202044f685152300d06092a864886f70d01010505003069310b300906035504061302434e3111300f060355040813085a68654a69616e673111300f0603550407130848616e675a686f753110300e060355040a1307736b796d6f62693110300e060355040b1307736b796d6f62693110300e060355040313076c796e6e2e6d6f3020170d3132303332303039343334365a180f32303632303330383039343334365a3069310b300906035504061302434e3111300f060355040813085a68654a69616e673111300f0603550407130848616e675a686f753110300e060355040a1307736b796d6f62693110300e060355040b1307736b796d6f62693110300e060355040313076c796e6e2e6d6f30819f300d06092a864886f70d010101050003818d00308189028181008ad01dec8634b8dfd69b82718c44d6f5be7f481bd0f63172aefca32007772645e2eb43eafa74275a973d236d27b644f779b80fa787b894bf4ef0728b5e98c177bd28122cbfc22e7a3ba93ba3e462275b1831f161261b5fc50ac93a8b4219eb7cc3ff06aa5cf4005e47f2b8540692f86a40ae5b7b249d29db43f1ed2bd3c98bf10203010001300d06092a864886f70d010105050003818100431f0125d2a03bfa9b8ef956d964fb2b295457be9795bcfbbe4950bef7762e31429b4d033a11402ec3426ba6a310be63b6e5c3d8ac26ef988188628310095e78e9d7614054fb90b447a6a1a789b461953573aadbd70fb597f8ef6af357b8f05be160afad1ee7c9eeabbadaba85c0c564ce078b0317c320182906a4cbd6194387";

			// Three checks run in order, and only a file passing all of them is kept: the expected
			// signature must equal this constant, the file's first signature must equal it, and
			// its versionCode must not be lower, so a file at version 3 against a required 4 is
			// deleted.
			if (!publicKey.equals(apkInfo.getSignature())) {
				deteleFile = true;
			} else if (!apkPkg.signatures[0].toCharsString().equals(apkInfo.getSignature())) {
				deteleFile = true;
			} else if (apkPkg.versionCode < apkInfo.getVersionCode()) {
				deteleFile = true;
			} else {
				deteleFile = false;
				valid = true;
			}

		}

		if (deteleFile) {
			f.delete();
		}

		if (valid) {
			SkyPayUtils.setStatus(getApplicationContext(), 6);
		}

		return valid;
	}

	private boolean installFromStorage() {
		boolean installed = false;
		// Copying is attempted only when ApkUtil reports a bundled APK; external storage is tried
		// first, then filesDir.
		if (ApkUtil.isApkPresent(getApplicationContext(), "skymobipay.apk")) {
			if (externalDir != null) {
				installed = ApkUtil.copyApk(getApplicationContext(),
						externalDir + "Android/data/com.mellario.pay.app/plugins/",
						Boolean.valueOf(false), "skymobipay.apk");
			}

			if (!installed) {
				installed = ApkUtil.copyApk(getApplicationContext(),
						this.filesDir, Boolean.valueOf(true), "skymobipay.apk");
			}
		}

		return installed;
	}

	final void checkApk() {
		boolean recommendInstall = false;
		String extPath = externalDir + "Android/data/com.mellario.pay.app/plugins/"
				+ "skymobipay.apk";
		String intPath = this.filesDir + "skymobipay.apk";
		File intFile = new File(intPath);
		File extFile = new File(extPath);

		// recommendInstall records that no local copy existed, so the storage copy has already
		// been tried and a failed verification goes straight to download.
		if ((!intFile.exists())
				&& ((externalDir == null) || (!extFile.exists()))) {
			recommendInstall = true;
			installFromStorage();
		}

		if (!loadApkInfo()) {
			// status 2: loading apk info failed
			SkyPayUtils.setStatus(getApplicationContext(), 2);
			return;
		} else {
			if (!verifyApk()) {
				// A local copy existed but failed verification and was deleted; a fresh copy from
				// storage gets one more verification before falling back to a download.
				if ((!recommendInstall) && (installFromStorage())) {
					if (!verifyApk()) {
						installApk();
					}
				} else
					installApk();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Without a network the service stops before any field or receiver is set up, which is why
		// onDestroy checks the receivers for null.
		if (!SkyPayUtils.isNetworkAvailable(getApplicationContext())) {
			stopSelf();
		} else {
			apkStore = new ApkStore(getApplicationContext());

			IntentFilter exitFilter = new IntentFilter("exit_skypay_check_service");

			exitReceiver = new ExitReceiver(this);
			registerReceiver(exitReceiver, exitFilter);

			IntentFilter setApkStatusFilter = new IntentFilter(
					"set_apk_status");
			apkStatusReceiver = new SkyPaySetApkStatusReceiver();
			registerReceiver(apkStatusReceiver, setApkStatusFilter);

			// The trailing slash lets the later code append file names directly.
			filesDir = getApplicationContext().getFilesDir().getAbsolutePath()
					+ "/";

			externalDir = ApkUtil.getExternalDir();
		}
	}

	@Override
	public void onDestroy() {
		state = 0;
		int status = SkyPayUtils.getStatus(getApplicationContext());
		// reset any unfinished or failed status
		if ((status == 1)
				|| (status == 4)
				|| (status == 2)
				|| (status == 5)
				|| (status == 3)) {
			SkyPayUtils.setStatus(getApplicationContext(), 0);
		}
		// loading was set in onStart when SkyPayUtils reported that an install was needed.
		if (loading) {
			SkyPayUtils.resetFlags();
		}

		if (exitReceiver != null) {
			unregisterReceiver(exitReceiver);
			exitReceiver = null;
		}

		if (apkStatusReceiver != null) {
			unregisterReceiver(apkStatusReceiver);
			apkStatusReceiver = null;
		}

		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (state != 0) {
			return;
		}
		if (SkyPayUtils.isBusy()) {
			return;
		}
		if (SkyPayUtils.needsInstall()) {
			loading = true;
		}
		int status = SkyPayUtils.getStatus(getApplicationContext());
		// Status 6 means a verified APK is already in place, so no thread is started.
		if (status != 6) {
			state = 1;
			startCheckThread(status);
		} else {
			stopSelf();
		}
	}
}
