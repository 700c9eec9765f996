/*
 * Announces a found update on the updater's handler. With a listener set, it posts an
 * UpdateListenerTask to deliver the info. Otherwise it shows a long toast and a notification for a
 * file named after the app with .apk appended.
 */
package com.mellario.freesky.basic;

import android.widget.Toast;

final class UpdateNotifyTask implements Runnable {
	final UpdateCheckTask owner;
	private final BasicAppUpdataInfo appInfo;
	
	UpdateNotifyTask(UpdateCheckTask owner, BasicAppUpdataInfo appInfo) {
		this.owner = owner;
		this.appInfo = appInfo;
	}
	
	@Override
	public final void run() {
		if (owner.updater.updateListener != null) {
			owner.updater.handler.post(new UpdateListenerTask(this, appInfo));
		} else {
			Toast.makeText(FsSdkBasic.getAppContext(),
					"<" + appInfo.appName
							+ ">" + "检测到新版本,请查看通知栏信息",
					Toast.LENGTH_LONG).show();

			owner.updater.showUpdateNotification(appInfo.appName+".apk", appInfo.appName);
		}
	}
}
