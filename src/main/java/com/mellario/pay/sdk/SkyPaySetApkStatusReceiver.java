/*
 * Applies the status carried by a broadcast only if it names this app's package or SkyPayUtils
 * reports busy.
 */
package com.mellario.pay.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SkyPaySetApkStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = intent.getStringExtra("app_package_name");
		// A missing status extra defaults to 0.
		int status = intent.getIntExtra("apk_status_key", 0);
		if (context.getPackageName().equals(packageName) || SkyPayUtils.isBusy()) {

			SkyPayUtils.applyApkStatus(context, status);
		}
	}

}
