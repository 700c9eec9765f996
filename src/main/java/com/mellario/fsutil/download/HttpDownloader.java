/*
 * Streams an HTTP response to a temporary file, renames it into place and reports progress to an
 * optional listener. HttpRequest holds the connection, and FileUtil makes the folder, renames and
 * deletes. A failure of the request, the write or the rename always ends in the single catch,
 * which cleans up and rethrows it as DownloadException.
 */
package com.mellario.fsutil.download;

import com.mellario.fsutil.cmmn.FileUtil;
import com.mellario.fsutil.cmmn.ProgressListener;
import com.mellario.fsutil.cmmn.ProgressState;
import com.mellario.fsutil.exception.DownloadException;
import com.mellario.fsutil.exception.ServerException;
import com.mellario.fsutil.http.HttpRequest;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads a URL into dir + name. The data goes to name + ".tmp" first and is renamed when
 * complete, so a partial file is never taken for a finished one.
 */
public final class HttpDownloader
{
    private final String url;
    private final String dir;
    private final String name;
    private ProgressListener listener = null;

    public HttpDownloader(String url, String dir, String name)
    {
        this.url = url;
        this.dir = dir;
        this.name = name;
    }

    public void setListener(ProgressListener listener)
    {
        this.listener = listener;
    }

    /**
     * Reports Prog_Start, Prog_Running after each block and Prog_Finish; on a failure it reports
     * Prog_Error, deletes the partial file and throws DownloadException.
     */
    public void download() throws DownloadException
    {
        HttpRequest request = new HttpRequest(url);
        // dir and name are joined with no separator, so dir must end with one.
        String tmpPath = dir + name + ".tmp";
        FileOutputStream out = null;
        int complete = 0;
        int total = -1;
        try
        {
            request.execute();
            // -1 when the server gave no length, and listeners get that value unchanged.
            total = (int) request.getContentLength();
            InputStream in = request.getInputStream();
            // The folder is made only after the server answered without an error status, so a
            // failed request leaves no new folder.
            FileUtil.makeDirs(dir);
            out = new FileOutputStream(tmpPath);
            report(ProgressState.Prog_Start, 0, total);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, count);
                complete += count;
                report(ProgressState.Prog_Running, complete, total);
            }
            out.close();
            // Nulled so the catch does not close it a second time if the rename fails.
            out = null;
            // Any result other than 0 counts as a failed rename and goes through the same cleanup
            // as a network failure.
            if (FileUtil.moveFile(dir + name, tmpPath) != 0)
            {
                throw new IOException("cannot rename " + tmpPath);
            }
        }
        catch (ServerException | IOException e)
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException ignore)
                {
                }
            }
            // Only the temporary file is removed; a file already at dir + name is left as it is.
            FileUtil.deleteRecursive(tmpPath);
            report(ProgressState.Prog_Error, complete, total);
            throw new DownloadException(e);
        }
        finally
        {
            // Runs on success and on failure, after the catch has already reported the error.
            request.closeInputStream();
            request.disconnect();
        }
        // Reached only when nothing was thrown, so Finish and Error are never both sent.
        report(ProgressState.Prog_Finish, complete, total);
    }

    private void report(ProgressState state, int complete, int total)
    {
        if (listener != null)
        {
            listener.onProgress(state, complete, total);
        }
    }
}
