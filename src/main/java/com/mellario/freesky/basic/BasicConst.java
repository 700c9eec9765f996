/*
 * Builds, once per process and on first use, the update-check and report addresses by appending
 * fixed paths to the server base read from the app's manifest meta-data.
 */
package com.mellario.freesky.basic;

import android.content.Context;
import android.content.pm.PackageManager;

/** 服务器地址，由清单meta-data "sdk_server_url" 给出 */
final class BasicConst {
	private static BasicConst instance = null;

	/** 更新检查地址 */
	final String APK_UPDATA_URL;
	/** 事件上报地址 */
	final String REPORT_URL;

	private BasicConst(String serverUrl) {
		// The base is used exactly as given, so with base "x/" the result is "x/apkupdate".
		APK_UPDATA_URL = serverUrl + "apkupdate";
		REPORT_URL = serverUrl + "report";
	}

	static synchronized BasicConst getInstance() {
		if (instance == null) {
			Context context = FsSdkBasic.getAppContext();
			try {
				instance = new BasicConst(context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA).metaData
						.getString("sdk_server_url"));
			} catch (PackageManager.NameNotFoundException e) {
				// The lookup is for the app's own package, so a failure here is turned into an
				// unchecked exception.
				throw new IllegalStateException(e);
			}
		}
		return instance;
	}
}
