/*
 * Runs as a started service that receives download requests through an intent extra. It checks
 * each file name, free space, any file already present and a per-file lock, then queues a
 * DownloadEntry. At most one request downloads at a time. DownloadListener removes a finished or
 * failed entry and starts the next one that is not yet running, and the service stops itself when
 * nothing is left waiting. The handler, notification and notification manager are package-visible
 * so that the notifier runnables can update the status bar on the handler's thread.
 */
package com.mellario.freesky.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.mellario.freesky.aidl.DownParce;
import com.mellario.fsutil.exception.DownloadException;
import com.mellario.fsutil.download.HttpDownloader;
import com.mellario.fsutil.cmmn.FileState;
import com.mellario.fsutil.cmmn.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.List;

public class FsSdkService extends Service {

    private static final String LOG_TAG = FsSdkService.class.getName();
    /**
     * This counter is static, so ids keep rising across service instances within the process and
     * each accepted task gets its own notification.
     */
    private static int NOTIFY_ID = 0x00; // 通知ID
    private static final int THREAD_MAX_SIZE = 1; // 最大并发数为1
    /**
     * Holds DownloadEntry objects in arrival order. Both the main thread and the download
     * callbacks use it, always while synchronized on the list itself.
     */
    private List mDownElemetArray = null;

    /**
     * Holds the notification of the most recently added task. The notifier runnables change this
     * shared object.
     */
    Notification mNotification = null;
    NotificationManager mNotificationManager = null;
    Handler mHandler = null;

    /**
     * 添加下载请求, 业务检查逻辑
     */
    private void addDownloadTask(DownParce parce) {

        // 获取系统最佳可用存储空间(预留4M)
        if (FileUtil.getAvailableSize() <= 4194304L) {

            Toast.makeText(FsSdkService.this, "SD卡被移除或空间不足, 请检查!", Toast.LENGTH_SHORT)
                    .show();
            this.stopSelf();

        } else if (FileUtil.getFileState(FileUtil.SD_ROOT + parce.downName) == FileState.FState_File) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(FileUtil.SD_ROOT
                    + parce.downName)),
                    "application/vnd.android.package-archive");
            startActivity(intent);
            this.stopSelf();

        } else {

            // 获取下载文件锁
            FileLock lock = FileUtil.tryLockFile(FileUtil.SD_ROOT + parce.downName + ".lck");
            if (lock != null) {
                synchronized (mDownElemetArray) {
                    // A request whose file name matches a queued one is rejected, so the same file
                    // is never queued twice.
                    for (int i = 0; i < mDownElemetArray.size(); i++) {
                        if ( ((DownloadEntry) mDownElemetArray.get(i)).parce.downName.equals(parce.downName) ) {
                            Toast.makeText(this, "文件正在下载", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // The incremented value is also the id that doNewTaskNotification posts under,
                    // so later updates keyed by downIndex replace this notification.
                    parce.downIndex = ++NOTIFY_ID;
                    mDownElemetArray.add(new DownloadEntry(this, parce, lock));
                    doNewTaskNotification(parce.downName); // 新任务创建通告

                    // 执行下载操作
                    if (mDownElemetArray.size() <= THREAD_MAX_SIZE) {
                        parce.isRunning = true;
                        doDownloadThread(parce);
                    }
                }
            } else {
                Toast.makeText(this, "文件正在下载", Toast.LENGTH_SHORT).show();
                this.stopSelf();
            }
        }
    }

    /**
     * 执行下载任务
     * @param parce 下载请求信息
     */
    final void doDownload(DownParce parce) {
        HttpDownloader downloader = new HttpDownloader(parce.downURL, FileUtil.SD_ROOT, parce.downName);
        try {
            // The listener's callbacks, not this method's return, remove the entry and start the
            // next download.
            downloader.setListener(new DownloadListener(this, parce));
            downloader.download();
        } catch (DownloadException e) {
        }
    }

    /**
     * 启动下载线程
     * @param parce 下载请求信息
     */
    final void doDownloadThread(DownParce parce) {
        // A null request means the queue has nothing left waiting, so the service stops.
        if (parce == null) {
            this.stopSelf();
        } else {
            new DownloadThread(this, parce).start();
        }
    }

    /**
     * 发出状态通知 初始化状态栏
     */
    private void doNewTaskNotification(String downName) {

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, FsSdkService.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        mNotification = new Notification(
                android.R.drawable.stat_sys_download, "新下载任务", System
                        .currentTimeMillis());
        mNotification.contentIntent = contentIntent;
        Notification.Builder.recoverBuilder(this, mNotification).setContentTitle(downName)
                .setContentText("正在等待: 0%").setContentIntent(contentIntent).build();

        this.mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        this.mNotificationManager.notify(NOTIFY_ID, mNotification);
    }

    /**
     * 获取下一个下载元素
     */
    final DownParce getNextDownElement() {
        // Marking the request as running inside the lock keeps two callers from claiming the same
        // waiting entry.
        synchronized (mDownElemetArray) {
            for (int i = 0; i < mDownElemetArray.size(); i++) {
                if (!((DownloadEntry) mDownElemetArray.get(i)).parce.isRunning) {
                    DownParce parce = ((DownloadEntry) mDownElemetArray.get(i)).parce;
                    parce.isRunning = true;
                    return parce;
                }
            }
            return null;
        }
    }

    /**
     * 删除下载元素
     */
    final DownloadEntry removeDownElement(DownParce parce) {

        DownloadEntry entry = null;
        synchronized (mDownElemetArray) {
            if (mDownElemetArray.size() == 0) {
                return entry;
            }

            for (int i = 0; i < mDownElemetArray.size(); i++) {
                // The entry is matched with equals on the request, and null is returned if nothing
                // matches.
                if (((DownloadEntry) mDownElemetArray.get(i)).parce.equals(parce)) {
                    entry = ((DownloadEntry) mDownElemetArray.remove(i));
                    break;
                }
            }
        }
        return entry;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Lazy setup. The Handler is created on the thread running onCreate, so posted runnables
        // run on that thread.
        if (mDownElemetArray == null) {
            mDownElemetArray = new ArrayList();
        }
        if (mHandler == null) {
            mHandler = new Handler();
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(LOG_TAG, "onStartCommand start");
        if (intent != null) {
            DownParce parce = intent.getParcelableExtra("SERVICE_DOWNLOAD");
            if (parce != null) {
                if (parce.downName == null) {
                    String url = (parce.downURL.split("\\?"))[0];
                    String[] str = url.substring(7).split("/");
                    parce.downName = str[str.length - 1];
                }
                if (isUnderSdRoot(parce.downName)) {
                    addDownloadTask(parce);
                } else {
                    Log.w(LOG_TAG, "invalid download name: " + parce.downName);
                }
            }
        }
        // With START_NOT_STICKY, the system does not recreate the service after the process is
        // killed unless new start intents are pending.
        return START_NOT_STICKY;
    }

    /**
     * 检查文件名是否位于SD根目录之内
     */
    private static boolean isUnderSdRoot(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        try {
            String root = new File(FileUtil.SD_ROOT).getCanonicalPath();
            // Canonical paths resolve ".." and links, so a name such as "../x.apk" resolves
            // outside the root and is rejected.
            String target = new File(FileUtil.SD_ROOT + name).getCanonicalPath();
            // The trailing separator keeps a sibling such as root "/a/dl" from matching
            // "/a/dl2/x". It also makes a name that resolves to the root itself fail.
            String prefix = root.endsWith(File.separator) ? root : root + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
