/*
 * Runnable that turns the download's notification into an error notification and shows a short
 * toast. It reaches the shared notification and manager through the listener's service.
 */
package com.mellario.freesky.service;

import android.app.Notification;
import android.widget.Toast;

/** 下载失败：通知栏与提示 */
final class ErrorNotifier implements Runnable {

    private DownloadListener listener;
    private final DownloadEntry entry;

    ErrorNotifier(DownloadListener listener, DownloadEntry entry) {
        this.listener = listener;
        this.entry = entry;
    }

    public final void run() {
        // Assigning replaces all existing flags, leaving only auto-cancel, so tapping the
        // notification dismisses it.
        this.listener.service.mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        Notification.Builder.recoverBuilder(this.listener.service, this.listener.service.mNotification)
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentTitle(this.entry.parce.downName).setContentText("下载失败").build();
        // downIndex is the notification id, so this takes the place of the same download's
        // progress notification.
        this.listener.service.mNotificationManager.notify(this.entry.parce.downIndex,
                this.listener.service.mNotification);

        // Toast.makeText needs a thread with a Looper, so this runnable has to run on one, such as
        // the main thread.
        Toast.makeText(this.listener.service, this.entry.parce.downName + "下载失败!",
                Toast.LENGTH_SHORT).show();
    }
}
