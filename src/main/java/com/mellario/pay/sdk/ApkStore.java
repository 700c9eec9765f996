/*
 * Fetches plugin metadata and the plugin file from one server base URL, read once from the
 * manifest. load turns the info JSON into an ApkInfo. download passes the file through an MD5
 * digest while ApkUtil.save writes it, and keeps the file only when both its length and its hash
 * match.
 */
package com.mellario.pay.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.DigestInputStream;
import java.security.MessageDigest;

/**
 * The plugin's server: its info (pay/plugin/info, JSON with size, checksum, signature, versionCode)
 * and the file (pay/plugin/file), under the manifest meta-data sdk_server_url.
 */
public class ApkStore {
	private final String server;

	public ApkStore(Context context) {
		String url = null;
		try {
			url = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("sdk_server_url");
		} catch (PackageManager.NameNotFoundException e) {
			SkyPayLogger.error("no sdk_server_url", e);
		}
		// Stays null when the package lookup fails; later requests then fail inside their own
		// catch and return null or -1.
		server = url;
	}

	/** The plugin info from the server, or null when it cannot be had. */
	public ApkInfo load(Context context) {
		try {
			// server must end with "/", since the paths are appended without a separator.
			HttpURLConnection conn = (HttpURLConnection) new URL(server + "pay/plugin/info").openConnection();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				InputStream in = conn.getInputStream();
				ApkUtil.copy(in, body);
				in.close();
			} finally {
				conn.disconnect();
			}
			JSONObject o = new JSONObject(body.toString("UTF-8"));
			// A missing or mistyped key throws JSONException, which the catch turns into null.
			return new ApkInfo(server + "pay/plugin/file", o.getLong("size"), o.getString("checksum"),
					o.getString("signature"), o.getInt("versionCode"));
		} catch (Exception e) {
			SkyPayLogger.error("plugin info", e);
			return null;
		}
	}

	/**
	 * Downloads url to dir/name: 0 when the file has the given size and MD5 checksum, else -1 and
	 * the file is removed.
	 */
	public int download(Context context, String url, String dir, Boolean internal, String name,
			long size, String checksum) {
		File file = new File(dir, name);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			try {
				// The digest is updated as the bytes are read, so the file is hashed without
				// reading it a second time.
				InputStream in = new DigestInputStream(conn.getInputStream(), md5);
				ApkUtil.save(in, file, internal.booleanValue());
				in.close();
			} finally {
				conn.disconnect();
			}
			// %032x pads the hash to 32 hex digits so leading zeros are kept, and the comparison
			// ignores case.
			if (file.length() == size
					&& String.format("%032x", new BigInteger(1, md5.digest())).equalsIgnoreCase(checksum))
				return 0;
		} catch (Exception e) {
			SkyPayLogger.error("plugin download", e);
		}
		// Reached on a mismatch or on any exception, so a file that failed the check is removed.
		file.delete();
		return -1;
	}
}
