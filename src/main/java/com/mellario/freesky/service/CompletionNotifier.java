/*
 * Runs on the service handler once a download finishes. It turns the task's existing status-bar
 * entry into a completion notice that opens the downloaded file as an Android package when tapped.
 * It also shows a short toast naming the file. It reads the file name and notification id from the
 * listener's request, and it changes the service's shared mNotification object before posting it
 * again.
 */
package com.mellario.freesky.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.mellario.fsutil.cmmn.FileUtil;

import java.io.File;

final class CompletionNotifier implements Runnable {

    private DownloadListener listener;

    CompletionNotifier(DownloadListener listener) {
        this.listener = listener;
    }

    public final void run() {
        // The file path is built the same way the service builds it in addDownloadTask, so this
        // opens the file that was just written.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(
                Uri.fromFile(new File(FileUtil.SD_ROOT + this.listener.parce.downName)),
                "application/vnd.android.package-archive");

        PendingIntent contentIntent = PendingIntent.getActivity(this.listener.service, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Assigning this replaces every earlier flag, leaving only auto-cancel, so a tap dismisses
        // the notice.
        this.listener.service.mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        this.listener.service.mNotification.icon = android.R.drawable.stat_sys_download_done;
        Notification.Builder.recoverBuilder(this.listener.service, this.listener.service.mNotification)
                .setSmallIcon(android.R.drawable.stat_sys_download_done).setContentTitle(this.listener.parce.downName)
                .setContentText("下载完成: 100%").setContentIntent(contentIntent).build();
        // Posting under downIndex replaces this task's waiting or progress notification instead of
        // adding a new one.
        this.listener.service.mNotificationManager.notify(this.listener.parce.downIndex,
                this.listener.service.mNotification);

        Toast.makeText(this.listener.service, this.listener.parce.downName + "下载完成!",
                Toast.LENGTH_SHORT).show();
    }
}
