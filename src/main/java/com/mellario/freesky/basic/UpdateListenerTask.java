/*
 * Calls the updater's listener with the found update info. UpdateNotifyTask posts this task only
 * after checking that the listener is set.
 */
package com.mellario.freesky.basic;

final class UpdateListenerTask implements Runnable {
	private UpdateNotifyTask owner;
	private final BasicAppUpdataInfo appInfo;
	
	UpdateListenerTask(UpdateNotifyTask owner, BasicAppUpdataInfo appInfo) {
		this.owner = owner;
		this.appInfo = appInfo;
	}
	
	@Override
	public final void run() {
		owner.owner.updater.updateListener.onAppUpdate(appInfo);
	}
}
