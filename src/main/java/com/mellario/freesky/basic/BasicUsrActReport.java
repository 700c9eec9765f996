/*
 * Turns a user action number into an event named "usr" plus that number, recorded through
 * BasicSysActReport, and tells whether reporting should wait for a connection.
 */
package com.mellario.freesky.basic;

import com.mellario.fsutil.cmmn.CmmnNet;

/** 用户行为上报（action 1：启动），事件存入EventDbHelper，由定时上报发出 */
final class BasicUsrActReport {

	/** 网络不可用时上报暂停 */
	boolean isPaused() {
		return !CmmnNet.isNetworkActive(FsSdkBasic.getAppContext());
	}

	void startReporting(int action) {
		BasicSysActReport.recordEvent("usr" + action);
	}
}
