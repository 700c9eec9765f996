/*
 * Handler that passes each message's what code to FreePayment.payOrder.notify.jarLoadResult on the
 * thread that owns its Looper.
 */
package com.mellario.free;

import android.os.Handler;
import android.os.Message;

final class PaymentHandler extends Handler {

	@Override
	public final void handleMessage(Message message) {
		FreePayment.payOrder.notify.jarLoadResult(message.what);
		super.handleMessage(message);
	}

	/**
	 * The argument is ignored; the no-argument Handler constructor binds to the constructing
	 * thread's Looper.
	 */
	PaymentHandler(FreePayment freePayment) {
	}
}
