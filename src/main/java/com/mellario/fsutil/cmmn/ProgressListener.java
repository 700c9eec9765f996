/*
 * Callback that HttpDownloader calls for each stage and each block of a download.
 */
package com.mellario.fsutil.cmmn;

public interface ProgressListener
{
    /**
     * @param complete bytes done so far
     * @param total all bytes, -1 when the length is unknown
     */
    void onProgress(ProgressState state, int complete, int total);
}
