/*
 * Stores the whole extras bundle of a broadcast in the service's shared extras map, keyed by its
 * package_name extra. A later install of that package can then be matched by PackageAddedReceiver.
 */
package com.sydedor.AdPublisher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Remembers a package the user was sent to install, so its install can be awarded. */
final class WatchInstallReceiver extends BroadcastReceiver {

	private final AdsService service;

	WatchInstallReceiver(AdsService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = intent.getStringExtra("package_name");
		Logger.debug("DTN.AdPublisher", "watch install:" + packageName);
		// The key is the name alone, so a second broadcast for the same package replaces the
		// earlier bundle.
		service.extras.put(packageName, intent.getExtras());
	}
}
