/*
 * Checks a server for a newer app build on a background thread and reports the outcome through the
 * BasicUpdate's handler. run builds and signs the request once, then calls checkUpdate up to five
 * times, retrying only after server or stream errors. checkUpdate posts an UpdateNotifyTask when
 * the reply names a download, and otherwise posts a null update to the listener. When run ends it
 * clears the updater's updating flag.
 */
package com.mellario.freesky.basic;

import java.io.IOException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import com.mellario.fsutil.cmmn.StreamUtil;
import com.mellario.fsutil.exception.ServerException;
import com.mellario.fsutil.http.HttpRequest;

final class UpdateCheckTask implements Runnable {
	final BasicUpdate updater;

	private HttpRequest httpRequest = null;
	private String apkUpdateData = null;	
	private String postSign = null;
	
	private UpdateCheckTask(BasicUpdate updater) {
		this.updater = updater;
	}

	/**
	 * The byte argument is ignored; this constructor just delegates to the private one.
	 */
	UpdateCheckTask(BasicUpdate updater, byte unused) {
		this(updater);
	}

	private boolean checkUpdate(String postChk){
		boolean hasnext = false;
		BasicAppUpdataInfo info = new BasicAppUpdataInfo();
		this.httpRequest = new HttpRequest(BasicConst
				.getInstance().APK_UPDATA_URL);
		// apkUpdateData and postSign are set by run, so checkUpdate must only be called after run
		// has set them.
		this.httpRequest.setPostData(this.apkUpdateData.getBytes());

        this.httpRequest.setHeader("mellario", this.postSign);
		httpRequest.setHeader("postchk", postChk);

		try {
			this.httpRequest.execute();
			String result = StreamUtil
					.readString(this.httpRequest.getInputStream(), (int) httpRequest.getContentLength());
			// The body is decoded before JSON parsing. A JSONException is logged and then handled
			// like an up-to-date reply, with no retry.
			result = FsSdkTools.decodeData(result);
			try {
				final JSONObject updateInfo = new JSONObject(result);
				// Name, note and url are URL-decoded, and the url is also kept on the updater as
				// downUrl.
				if (updateInfo.getString("result").equals("true")) {
					info.appName = URLDecoder.decode(updateInfo
							.getString("apkname"));
					info.appVerName = updateInfo.getString("apkversionname");
					info.appVerCode = updateInfo.getString("apkversioncode");
					info.appCreateTime = updateInfo.getString("createtime");
					info.appTargetSdkVer = updateInfo
							.getString("apktargetsdkversion");
					info.appUpdataNote = URLDecoder.decode(updateInfo
							.getString("updatenote"));
					info.appUrl = URLDecoder
							.decode(updateInfo.getString("url"));
					updater.downUrl = info.appUrl;
				}
			} catch (JSONException e) {
				FsSdkLog.i(BasicUpdate.TAG, "Getupdata Exception: " + e);
			}
			FsSdkLog.i(BasicUpdate.TAG, "apk update url: " + info.appUrl);
			// Both a url and a name are required to announce an update.
			if (info.appUrl != null && info.appUrl.length() > 0
					&& info.appName != null && info.appName.length() > 0) {
				updater.handler.post(new UpdateNotifyTask(this, info));
			} else {
				if(updater.updateListener != null)
					updater.handler.post(() -> updater.updateListener.onAppUpdate(null));
				FsSdkLog.i(BasicUpdate.TAG, "this app is the latest version");
			}
		} catch (ServerException e) {
			FsSdkLog.e(BasicUpdate.TAG, "server exception error code: "
					+ e.getErrorCode());
			// Server and IO errors set hasnext so that run tries again.
			hasnext = true;
		} catch (IOException e) {
			FsSdkLog.e(BasicUpdate.TAG, "read from http response stream erorr...");
			hasnext = true;
		} finally {
			// Runs on every outcome, so each attempt releases its connection.
			this.httpRequest.closeInputStream();
			this.httpRequest.disconnect();
		}
		return hasnext;
	}

	public void run() {
		FsSdkApk fsSdkApk = FsSdkBasic.getInstance().getAppInfo();
		this.apkUpdateData = updater.buildUpdateRequest(fsSdkApk);
		this.postSign = FsSdkTools.signData(this.apkUpdateData.getBytes());
		// One random postChk is shared by all attempts of this run.
		final String postChk = new StringBuilder().append(
				FsSdkTools.getRandom()).toString();

		int i = 0;
		boolean hasNext = true;
		// Pre-increment caps attempts at five: i runs from 1 to 5, and the next check stops when
		// ++i gives 6.
		while (hasNext && ++i <= 5) {
			FsSdkLog.i(BasicUpdate.TAG, "try the " + i + " times to doUpdate.");
			// 故障时的重试
			hasNext = this.checkUpdate(postChk);
			try {
				// The 20-second pause follows every attempt, including a successful or final one,
				// so run always takes at least 20 seconds before clearing the flag.
				Thread.sleep(20000L);
			} catch (InterruptedException e) {
			}
		}
		updater.setUpdating(false);
	}

}
