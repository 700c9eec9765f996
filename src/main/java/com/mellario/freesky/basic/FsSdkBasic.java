/*
 * Entry point of the basic SDK. init stores the application context, listens for network changes
 * and restarts scheduled reporting, then queues a usage event. Activity reports and update checks
 * run only when asked for. The static appContext is shared with the other basic classes through
 * getAppContext, so init has to run before anything that reads it.
 */
package com.mellario.freesky.basic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;

import com.mellario.fsutil.cmmn.CmmnNet;

/** SDK基础实现，单例由SdkHolder持有 */
public final class FsSdkBasic implements CmmnNet.CmmnNetChange {
	private static final String TAG = "FsSdkBasic";

	/** 应用上下文 */
	private static Context appContext = null;

	private BasicUpdate update = null;

	FsSdkBasic() {
	}

	public static FsSdkBasic getInstance() {
		return SdkHolder.sdk;
	}

	static Context getAppContext() {
		return appContext;
	}

	/** 保存上下文，注册网络变化通知，（重新）开始定时上报并记录一次使用事件 */
	public void init(Context context) {
		// Keeping the application context means a passed activity is not held by the static field.
		appContext = context.getApplicationContext();
		CmmnNet.registerNotifier(this);
		restartReports();
		ReportScheduler.executor.submit(new UsrActReportTask(new BasicUsrActReport(), 1));
	}

	/** 记录激活事件，由定时上报发往服务器 */
	public void doActiveReport() {
		ReportScheduler.executor.submit(new SysActReportTask(new BasicSysActReport(), 1));
	}

	public synchronized void doCheckUpdate() {
		// Made once on first use; synchronized keeps two threads from each making one.
		if (update == null) {
			update = new BasicUpdate();
		}
		update.checkUpdate();
	}

	/** 读取本应用的包信息 */
	FsSdkApk getAppInfo() {
		FsSdkApk apk = new FsSdkApk();
		try {
			// appContext is null before init, so calling this first throws NullPointerException.
			PackageManager pm = appContext.getPackageManager();
			PackageInfo info = pm.getPackageInfo(appContext.getPackageName(), 0);
			apk.packageName = info.packageName;
			apk.appName = String.valueOf(pm.getApplicationLabel(info.applicationInfo));
			apk.verCode = info.versionCode;
			apk.verName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			FsSdkLog.e(TAG, "package info not found: " + e);
		}
		return apk;
	}

	/** 网络连通时重新开始定时上报 */
	public void cmmnNetOnChange(NetworkInfo.State cs) {
		// The state is not checked here; every change stops and restarts the scheduler.
		restartReports();
	}

	/** 停止已有的定时器，网络可用时重新开始定时上报 */
	private void restartReports() {
		ReportScheduler.getInstance().stop();
		ReportScheduler.getInstance().start(appContext);
	}
}
