/*
 * Static wrappers over android.util.Log, so SDK code logs info and errors in one place.
 */
package com.mellario.freesky.basic;

import android.util.Log;

/** SDK日志 */
public final class FsSdkLog {
	private FsSdkLog() {
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
