/*
 * Binder that carries a reference to its AdsService for callers that bind to it.
 */
package com.sydedor.AdPublisher;

import android.os.Binder;

final class AdsBinder extends Binder {

	final AdsService service;

	AdsBinder(AdsService service) {
		this.service = service;
	}
}
