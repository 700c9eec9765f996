/*
 * Keeps the plugin status in private SharedPreferences and two process-wide flags taken from the
 * last applied status. applyApkStatus writes the status and sets both flags, and resetFlags clears
 * them. getStatus, isBusy and needsInstall read them back.
 */
package com.mellario.pay.sdk;

import android.content.Context;

import com.mellario.fsutil.cmmn.CmmnNet;

/**
 * Plugin status and flags. Status codes (kept in SharedPreferences): 0 none, 1 loading the plugin
 * info, 2 info failed, 3 no space, 4 downloading, 5 download failed, 6 installed.
 */
public class SkyPayUtils {
	private static final String PREFS = "skypay";
	private static final String STATUS = "apk_status";

	/** Set by a reported status: a check or download (1, 4) is under way elsewhere. */
	private static boolean busy;
	/** Set by a reported status 0: the plugin has to be installed anew. */
	private static boolean install;

	public static int getStatus(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(STATUS, 0);
	}

	public static void setStatus(Context context, int status) {
		// commit writes synchronously, so the new status is stored before this returns.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(STATUS, status).commit();
	}

	/** Takes a status reported through the set_apk_status broadcast (sent by the plugin). */
	public static void applyApkStatus(Context context, int status) {
		setStatus(context, status);
		// Each call sets both flags again: status 4 gives busy true and install false, and a later
		// 6 clears busy.
		busy = status == 1 || status == 4;
		install = status == 0;
	}

	public static boolean isBusy() {
		return busy;
	}

	public static boolean needsInstall() {
		return install;
	}

	public static void resetFlags() {
		busy = false;
		install = false;
	}

	public static boolean isNetworkAvailable(Context context) {
		return CmmnNet.isNetworkActive(context);
	}
}
