/*
 * Carries the status code both in the message and in a field, which callers such as
 * DataPointReporter log.
 */
package com.mellario.fsutil.exception;

/**
 * The server answered with an error status.
 */
public class ServerException extends Exception
{
    private final int errorCode;

    public ServerException(int errorCode)
    {
        super("server error status " + errorCode);
        this.errorCode = errorCode;
    }

    /** The HTTP status code. */
    public int getErrorCode()
    {
        return errorCode;
    }
}
