/*
 * Writes log lines under one fixed tag, and info messages get the current thread id appended.
 */
package com.mellario.pay.sdk;

import android.util.Log;

public class SkyPayLogger {

	public static void error(String msg) {
		// Prefixing the empty string turns a null message into the text "null".
		Log.e("skymobipay", "" + msg);
	}

	public static void error(String msg, Throwable t) {
		Log.e("skymobipay", "" + msg, t);
	}

	public static void info(String msg) {
		Log.i("skymobipay", msg + "[prcessid=" + Thread.currentThread().getId()
				+ "]");
	}

	public static void warn(String msg) {
		Log.w("skymobipay", "" + msg);
	}
}
