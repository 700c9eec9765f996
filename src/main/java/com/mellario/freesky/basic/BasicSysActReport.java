/*
 * Records SDK events in a local store instead of sending them. Each event carries the app's
 * version code, a local timestamp, its id and the network code, and goes into the event database.
 */
package com.mellario.freesky.basic;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.mellario.fsutil.cmmn.CmmnNet;

/** 系统行为上报（action 1：激活），事件存入EventDbHelper，由定时上报发出 */
final class BasicSysActReport {

	/** 网络不可用时上报暂停 */
	boolean isPaused() {
		return !CmmnNet.isNetworkActive(FsSdkBasic.getAppContext());
	}

	void startReporting(int action) {
		// Action numbers become event ids through a prefix, so action 1 is stored as "sys1".
		recordEvent("sys" + action);
	}

	/** 记录一条事件，ext1为网络状态码 */
	static void recordEvent(String eventId) {
		Context context = FsSdkBasic.getAppContext();
		FsSdkApk apk = FsSdkBasic.getInstance().getAppInfo();
		EventRecord event = new EventRecord();
		event.verId = apk.verCode;
		// A new formatter is made on each call; SimpleDateFormat is not thread-safe, so one shared
		// instance would need locking.
		event.eventTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
				.format(new Date());
		event.eventId = eventId;
		event.ext1 = String.valueOf(NetworkOperatorUtil.getNetworkCode(context));
		new EventDbHelper(context).insertEvent(event);
		FsSdkLog.i("FsSdkReport", "event recorded: " + eventId);
	}
}
