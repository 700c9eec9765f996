/*
 * Runs a ProgressNotifier with 0 right away on the same thread, not as a posted task.
 */
package com.mellario.freesky.service;

/** 下载开始：进度0% */
final class StartNotifier implements Runnable {

    private DownloadListener listener;

    StartNotifier(DownloadListener listener) {
        this.listener = listener;
    }

    public final void run() {
        new ProgressNotifier(this.listener, 0).run();
    }
}
