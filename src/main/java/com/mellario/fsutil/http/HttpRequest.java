/*
 * Wraps one HttpURLConnection. The setters collect the body and headers, and execute connects,
 * sends and checks the status. The caller then reads getInputStream and calls closeInputStream and
 * disconnect. Both of those also work when the request never got that far.
 */
package com.mellario.fsutil.http;

import com.mellario.fsutil.exception.ServerException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request: a POST when post data is set, a GET otherwise.
 */
public final class HttpRequest
{
    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 30000;

    private final String url;
    /**
     * Keeps insertion order; setting a header twice keeps the last value.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private byte[] postData = null;
    private HttpURLConnection connection = null;
    private InputStream inputStream = null;

    public HttpRequest(String url)
    {
        this.url = url;
    }

    public void setPostData(byte[] data)
    {
        this.postData = data;
    }

    public void setHeader(String name, String value)
    {
        headers.put(name, value);
    }

    /**
     * Sends the request and opens the response stream; a status of 400 or above raises
     * ServerException with that status.
     */
    public void execute() throws ServerException, IOException
    {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        // Headers have to be set before execute; ones set later are not sent.
        for (Map.Entry<String, String> header : headers.entrySet())
        {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (postData != null)
        {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Fixed-length streaming sends the body without buffering it and sets Content-Length
            // from the array size.
            connection.setFixedLengthStreamingMode(postData.length);
            OutputStream out = connection.getOutputStream();
            out.write(postData);
            out.close();
        }
        int status = connection.getResponseCode();
        // Anything below 400 counts as success; from 400 up the response stream is not opened and
        // inputStream stays null.
        if (status >= 400)
        {
            throw new ServerException(status);
        }
        inputStream = connection.getInputStream();
    }

    public InputStream getInputStream()
    {
        return inputStream;
    }

    /** The response length, -1 when the server did not give it. */
    public long getContentLength()
    {
        // Needs execute to have run, since connection is null before that.
        return connection.getContentLength();
    }

    /** Safe to call when execute failed or was never called. */
    public void closeInputStream()
    {
        if (inputStream != null)
        {
            try
            {
                inputStream.close();
            }
            catch (IOException ignore)
            {
            }
            // Cleared so a second call does nothing.
            inputStream = null;
        }
    }

    public void disconnect()
    {
        if (connection != null)
        {
            connection.disconnect();
        }
    }
}
