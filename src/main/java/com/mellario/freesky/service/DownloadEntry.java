/*
 * Pairs a download request with the FileLock taken for it and the owning service; every field is
 * fixed at construction.
 */
package com.mellario.freesky.service;

import com.mellario.freesky.aidl.DownParce;

import java.nio.channels.FileLock;

/** 下载队列中的一项：请求与其文件锁 */
final class DownloadEntry {

    private final FsSdkService service;
    final DownParce parce;
    final FileLock lock;

    DownloadEntry(FsSdkService service, DownParce parce, FileLock lock) {
        this.service = service;
        this.parce = parce;
        this.lock = lock;
    }
}
