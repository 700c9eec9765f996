/*
 * Wires the ad SDK together. start registers an award receiver on the application context, stores
 * the app id where AdsService reads it and starts that service. request is the shared GET helper
 * that FeedbackTask and BackgroundThread use to reach the ad server.
 */
package com.sydedor.AdPublisher;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The ad manager: listens for award broadcasts of this app and starts the AdsService. */
public final class AdsManager {

	private AdsManager() {
	}

	public static AdsManager start(AdsManagerBuilder builder) {
		// The application context keeps the receiver registered beyond the caller's activity.
		Context context = builder.context.getApplicationContext();
		ActivityAdsAppReceiver receiver = new ActivityAdsAppReceiver(builder.appId,
				new ActivityAdsCallback(context, builder.appId, builder.callback));
		context.registerReceiver(receiver, new IntentFilter("com.sydedor.AdPublish.ActivityAdsApp"));
		// Set before startService, so the service already finds the id when it runs.
		AdsService.appId = builder.appId;
		context.startService(new Intent(context, AdsService.class));
		return new AdsManager();
	}

	/** Collects the awards earned since: the AdsService starts over and asks the ad server again. */
	public void collectAwards(Context context) {
		// Stopping first makes startService create the service anew instead of reaching the
		// running one.
		context.stopService(new Intent(context, AdsService.class));
		context.startService(new Intent(context, AdsService.class));
	}

	// GETs path (with name/value query pairs) from the ad server named by the manifest
	// meta-data sdk_server_url; returns the answer text or null when the request fails.
	static String request(Context context, String path, String... params) {
		try {
			String base = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("sdk_server_url");
			// appendEncodedPath adds path without escaping it, while appendQueryParameter escapes
			// the names and values.
			Uri.Builder uri = Uri.parse(base).buildUpon().appendEncodedPath(path);
			// params come in name, value pairs; an odd count throws
			// ArrayIndexOutOfBoundsException, which the catch turns into null.
			for (int i = 0; i < params.length; i += 2) {
				uri.appendQueryParameter(params[i], params[i + 1]);
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// A status of 400 or above makes getInputStream throw, so such an answer also gives
			// null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Logger.error("DTN.AdPublisher", "request " + path + " failed:" + e.getMessage());
			return null;
		}
	}
}
