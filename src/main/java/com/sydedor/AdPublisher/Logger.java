/*
 * Thin static wrappers that pass a caller-given tag and message to Android's debug and error logs.
 */
package com.sydedor.AdPublisher;

import android.util.Log;

final class Logger {

	static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
