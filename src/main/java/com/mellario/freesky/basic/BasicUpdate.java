/*
 * Runs the update check on a background thread and, when a version is found, shows a notification
 * whose tap sends a download request to the SDK service. checkUpdate sets a busy flag under the
 * object lock, so only one check runs at a time. Nothing here clears the flag except
 * setUpdating(false), so the next check can start only after that call. downUrl must be set before
 * showUpdateNotification, because the request is built from it.
 */
package com.mellario.freesky.basic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import com.mellario.freesky.aidl.DownParce;
import com.mellario.freesky.service.FsSdkService;

/** 应用更新检查 */
final class BasicUpdate {
	static final String TAG = "FsSdkUpdate";
	/** 更新通知的ID（下载任务的通知ID从1开始） */
	private static final int NOTIFY_ID = 0;

	/** 新版本的下载地址 */
	String downUrl = null;
	/** 主线程Handler */
	final Handler handler = new Handler(Looper.getMainLooper());
	/** 新版本监听者，为空时以通知栏提示 */
	AppUpdateListener updateListener = null;

	private boolean updating = false;

	interface AppUpdateListener {
		void onAppUpdate(BasicAppUpdataInfo info);
	}

	/** 在后台线程检查更新，正在检查时不重复开始 */
	synchronized void checkUpdate() {
		if (!updating) {
			updating = true;
			new Thread(new UpdateCheckTask(this, (byte) 0), TAG).start();
		}
	}

	synchronized void setUpdating(boolean updating) {
		this.updating = updating;
	}

	/** 组成更新检查的请求数据 */
	String buildUpdateRequest(FsSdkApk apk) {
		JSONObject data = new JSONObject();
		try {
			data.put("packagename", apk.packageName);
			data.put("appname", apk.appName);
			data.put("versioncode", apk.verCode);
			data.put("versionname", apk.verName);
		} catch (JSONException e) {
			FsSdkLog.e(TAG, "buildUpdateRequest: " + e);
		}
		return data.toString();
	}

	/** 通知栏提示新版本，点击后由FsSdkService下载 */
	void showUpdateNotification(String downName, String appName) {
		Context context = FsSdkBasic.getAppContext();
		Intent intent = new Intent(context, FsSdkService.class);
		// DownParce is Parcelable, so it can travel as an extra inside the pending intent.
		intent.putExtra("SERVICE_DOWNLOAD", new DownParce(downUrl, downName));
		// With request code 0 and FLAG_UPDATE_CURRENT, an existing pending intent gets the new
		// extras, so a tap downloads the latest address.
		PendingIntent contentIntent = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setTicker(appName + "有新版本").setContentTitle(appName)
				.setContentText("检测到新版本,点击下载").setContentIntent(contentIntent)
				.setAutoCancel(true).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(NOTIFY_ID, notification);
	}
}
