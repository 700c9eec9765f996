/*
 * Starts the check service when a broadcast arrives and the network is up, and otherwise resets
 * the SkyPayUtils flags and broadcasts the exit action.
 */
package com.mellario.pay.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SkyPayNetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (SkyPayUtils.isNetworkAvailable(context)) {
			Intent service = new Intent();
			service.setClass(context, SkyPayCheckService.class);
			context.startService(service);
		} else {
			SkyPayUtils.resetFlags();
			// SkyPayCheckService registers an ExitReceiver for this same action in onCreate.
			context.sendBroadcast(new Intent("exit_skypay_check_service"));
		}

	}

}
