/*
 * Wraps the underlying exception as its cause; its message is the cause's toString, as set by
 * Exception(Throwable).
 */
package com.mellario.fsutil.exception;

/**
 * A download failed; the cause tells why.
 */
public class DownloadException extends Exception
{
    public DownloadException(Throwable cause)
    {
        super(cause);
    }
}
