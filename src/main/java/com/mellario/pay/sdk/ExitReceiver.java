/*
 * Receiver tied to one SkyPayCheckService. Any intent it receives stops that service, since
 * onReceive never looks at the action.
 */
package com.mellario.pay.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Stops the check service when "exit_skypay_check_service" is broadcast (the network went away). */
final class ExitReceiver extends BroadcastReceiver {
	private final SkyPayCheckService service;

	ExitReceiver(SkyPayCheckService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		service.stopSelf();
	}
}
