/*
 * Runnable that sets the download's notification text to a percentage and posts it under the
 * download's index.
 */
package com.mellario.freesky.service;

import android.app.Notification;

/** 在通知栏显示下载进度 */
final class ProgressNotifier implements Runnable {

    private DownloadListener listener;
    private final int value;

    ProgressNotifier(DownloadListener listener, int value) {
        this.listener = listener;
        this.value = value;
    }

    public final void run() {
        Notification.Builder.recoverBuilder(this.listener.service, this.listener.service.mNotification)
                .setContentTitle(this.listener.parce.downName).setContentText("正在下载: " + this.value + "%")
                .build();
        // The same id for every update keeps a download's progress in one notification, for the
        // download that the listener's parce names.
        this.listener.service.mNotificationManager.notify(this.listener.parce.downIndex,
                this.listener.service.mNotification);
    }
}
