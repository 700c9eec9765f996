/*
 * Runs one request's blocking download off the calling thread, so queue handling never waits on
 * the network.
 */
package com.mellario.freesky.service;

import com.mellario.freesky.aidl.DownParce;

final class DownloadThread extends Thread {

    private final DownParce parce;
    private FsSdkService service;

    DownloadThread(FsSdkService service, DownParce parce) {
        this.service = service;
        this.parce = parce;
    }

    public final void run() {
        this.service.doDownload(this.parce);
    }
}
