/*
 * Reacts to a package-install broadcast by taking the installed package's name from the intent's
 * data and looking it up in the extras map shared with the service. Only a package found there
 * starts a new BackgroundThread for the service.
 */
package com.sydedor.AdPublisher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** When a watched package is installed, asks the ad server for the award it earned. */
final class PackageAddedReceiver extends BroadcastReceiver {

	private final AdsService service;

	PackageAddedReceiver(AdsService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = intent.getData().getSchemeSpecificPart();
		// Removing the entry instead of reading it means each watched install starts the thread
		// once; a repeated broadcast for the same package finds nothing.
		if (service.extras.remove(packageName) != null) {
			Logger.debug("DTN.AdPublisher", "watched package installed:" + packageName);
			new BackgroundThread(service).start();
		}
	}
}
