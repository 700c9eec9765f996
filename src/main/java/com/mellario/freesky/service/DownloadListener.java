/*
 * Receives progress callbacks for one download request and drives the service's queue. Start and
 * progress updates become notifier runnables posted to the service handler. Finish and error both
 * remove the request's entry, release its file lock and start the next queued request. When the
 * queue is empty, doDownloadThread receives null and stops the service.
 */
package com.mellario.freesky.service;

import com.mellario.freesky.aidl.DownParce;
import com.mellario.fsutil.cmmn.FileUtil;
import com.mellario.fsutil.cmmn.ProgressListener;
import com.mellario.fsutil.cmmn.ProgressState;

final class DownloadListener implements ProgressListener {

    final FsSdkService service;

    DownParce parce = null;

    public DownloadListener(FsSdkService service, DownParce parce) {
        this.service = service;
        this.parce = parce;
    }

    public final void onProgress(ProgressState state, int complete, int total) {
        switch (state) {
        case Prog_Start:
            service.mHandler.post(new StartNotifier(this));
            break;

        case Prog_Running:
            // The product is computed in long so that large byte counts do not overflow int. For
            // example, complete 512 and total 2048 give 25. total must not be zero.
            int value = (int) (complete * 100L / total);
            service.mHandler.post(new ProgressNotifier(this, value));
            break;

        case Prog_Finish:
            // The entry is removed before the next element is fetched, so getNextDownElement
            // cannot return this request again.
            DownloadEntry entry = service.removeDownElement(parce);
            service.mHandler.post(new CompletionNotifier(this));
            FileUtil.releaseLock(entry.lock);
            // Only the finish path deletes the .lck file. The error path only releases the lock.
            FileUtil.deleteRecursive(FileUtil.SD_ROOT + parce.downName + ".lck");
            service.doDownloadThread(service.getNextDownElement());
            break;

        case Prog_Error:
            entry = service.removeDownElement(parce);
            service.mHandler.post(new ErrorNotifier(this, entry));
            FileUtil.releaseLock(entry.lock);
            service.doDownloadThread(service.getNextDownElement());
        }
    }
}
