/*
 * Runs checkApk and then stopSelf on whatever thread runs it, so the service stops once checkApk
 * returns.
 */
package com.mellario.pay.sdk;

/** The check thread: checks (and installs) the plugin, then stops the service. */
final class CheckRunnable implements Runnable {
	private final SkyPayCheckService service;

	CheckRunnable(SkyPayCheckService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.checkApk();
		service.stopSelf();
	}
}
