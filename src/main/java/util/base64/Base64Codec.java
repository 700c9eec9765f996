/*
 * Decodes Base64 text by passing its ASCII bytes through Base64InputStream and collecting the
 * output in a byte buffer. The decoded bytes become a String in the platform default charset.
 * Malformed input surfaces as a RuntimeException that wraps the stream's IOException.
 */
package util.base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public final class Base64Codec {

	/**
	 * Copies in chunks of up to 1024 bytes until -1. Base64InputStream overrides only the
	 * single-byte read, so InputStream.read(byte[]) gathers each chunk one call at a time.
	 */
	private static void copyStream(InputStream in, OutputStream out)
			throws IOException {
		byte[] buffer = new byte[1024];
		while (true) {
			int bytesRead = in.read(buffer);
			if (bytesRead == -1)
				break;
			out.write(buffer, 0, bytesRead);
		}
	}

	private static byte[] decodeBytes(byte[] data) {
		ByteArrayInputStream inputStream = new ByteArrayInputStream(
				data);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			copyStream(new Base64InputStream(inputStream),
					outputStream);
		} catch (IOException ioException) {
			// With in-memory streams, an IOException here comes from malformed Base64 ("Bad base64
			// stream").
			throw new RuntimeException("Unexpected I/O error", ioException);
		} finally {
			try {
				inputStream.close();
			} catch (Throwable ignored) {
			}
			try {
				outputStream.close();
			} catch (Throwable ignored) {
			}
		}
		// Reading after close is valid because closing a ByteArrayOutputStream has no effect.
		return outputStream.toByteArray();
	}

	public static String decodeString(String encoded) {
		try {
			 // Non-ASCII characters encode as '?', which is not in the alphabet, so the decoder
			 // rejects them.
			 return new String(decodeBytes(encoded
					.getBytes("ASCII")));
		} catch (UnsupportedEncodingException encodingException) {
			throw new RuntimeException("ASCII is not supported!",
					encodingException);
		}
	}
}
