/*
 * Stand-in for the billing plugin that FreePayment loads by this class name: the real one is a
 * carrier/card billing library that cannot be had. It takes no money and answers every order
 * unpaid (FREE_PAYMENT_RESULT_FAIL); only a test's own call to answerSuccess makes it answer 0.
 */
package com.mellario.free;

import android.app.Activity;

public final class FreePaymentReal
{
	private static boolean success;

	private FreePayment.PayOrder order;

	/** For tests only: makes later orders answer success (true) or unpaid again (false). */
	public static void answerSuccess(boolean on)
	{
		success = on;
	}

	public void set(Activity activity, FreePayment.PayOrder order)
	{
		this.order = order;
	}

	public void startPayment()
	{
		order.notify.payResult(success ? FreePayment.FREE_PAYMENT_RESULT_SUCCESS
				: FreePayment.FREE_PAYMENT_RESULT_FAIL, order);
	}

	public void queryCardPaymentResult(String message)
	{
		startPayment();
	}

	public void onPause()
	{
	}

	public void onResume()
	{
	}

	public void onDestroy()
	{
	}
}
