/*
 * Static storage helpers for the plugin file: free space on internal and external storage, the
 * external root, copying the bundled asset and reading package data from a file. save and copy are
 * the shared write path, also used by ApkStore.download.
 */
package com.mellario.pay.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import com.mellario.fsutil.cmmn.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Storage helpers for the plugin file. */
public class ApkUtil {

	public static long internalFreeSpace() {
		// getAvailableBytes counts the bytes the app can use on the data partition.
		return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
	}

	public static long externalFreeSpace() {
		return FileUtil.getAvailableSize();
	}

	/** The external storage root ending with "/", or null when it is not mounted. */
	public static String getExternalDir() {
		return FileUtil.isExternalStorageMounted() ? FileUtil.SD_ROOT : null;
	}

	/** Whether the app ships the plugin file in its assets. */
	public static boolean isApkPresent(Context context, String name) {
		try {
			// Opening and closing right away only tests that the asset exists.
			context.getAssets().open(name).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Copies the plugin file from the assets to dir/name. */
	public static boolean copyApk(Context context, String dir, Boolean internal, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			try {
				// The asset is stored under the same name inside dir.
				save(in, new File(dir, name), internal.booleanValue());
			} finally {
				// Closed in finally, so a failed write does not leave the asset stream open.
				in.close();
			}
			return true;
		} catch (IOException e) {
			// Any failure to open, write or close, including one thrown by save, gives false.
			SkyPayLogger.error("copy " + name + " to " + dir, e);
			return false;
		}
	}

	/** Version and signatures of the plugin file at path, or null when the package manager cannot read it. */
	public static ApkPackage readApkPackage(Context context, String path) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path,
				PackageManager.GET_SIGNATURES);
		return info == null ? null : new ApkPackage(info.versionCode, info.signatures);
	}

	/**
	 * Writes in to file, making its folder. A file in the app's own (internal) files folder is made
	 * readable to all, so the installer can read it.
	 */
	static void save(InputStream in, File file, boolean internal) throws IOException {
		// getParentFile is null for a bare name, so file must include a folder.
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			copy(in, out);
		} finally {
			out.close();
		}
		// Passing false as ownerOnly grants read access to every user, not only the owner.
		if (internal)
			file.setReadable(true, false);
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// Copies until the end of the stream; neither stream is closed here.
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
	}
}
