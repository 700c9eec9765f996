/*
 * Reads a set number of bytes, or the whole rest of a stream, into memory and decodes them as
 * UTF-8.
 */
package com.mellario.fsutil.cmmn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtil
{
    private StreamUtil()
    {
    }

    /**
     * Reads length bytes, or up to the end of the stream when length is negative, and decodes them
     * as UTF-8. A stream that ends early gives what was read.
     */
    public static String readString(InputStream in, int length) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (length < 0 || out.size() < length)
        {
            // Never asks for more than is still missing: with length 5000 the reads ask for 4096,
            // then 904, so nothing past length is consumed.
            int max = length < 0 ? buffer.length : Math.min(buffer.length, length - out.size());
            int count = in.read(buffer, 0, max);
            if (count == -1)
                break;
            out.write(buffer, 0, count);
        }
        // Decoding once at the end keeps a multi-byte character that spans two reads intact;
        // length 0 gives an empty string.
        return out.toString("UTF-8");
    }
}
