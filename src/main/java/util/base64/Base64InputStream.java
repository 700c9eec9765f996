/*
 * Decodes Base64 lazily. Whenever the buffer is used up, the next four significant characters are
 * read (CR and LF are skipped) and decoded into one to three bytes, which are then returned one
 * per read. The stream ends when the source ends on a group boundary, or after a padded group,
 * which must be the last thing in the source.
 */
package util.base64;

import java.io.IOException;
import java.io.InputStream;

public final class Base64InputStream extends InputStream {
	/**
	 * A null buffer, or index equal to its length, means the next read must decode a new group.
	 */
	private int[] decoded;
	private boolean finished = false;
	private int index = 0;

	private InputStream source;

	public Base64InputStream(InputStream inputStream) {
		source = inputStream;
	}

	@Override
	public final void close() throws IOException {
		// Closing also closes the wrapped source.
		source.close();
	}

	@Override
	public final int read() throws IOException {
		// The default of one byte covers groups ending in two pads, such as "QQ==".
		int count = 1;
		// refill the buffer with the next group of up to three decoded bytes
		if ((decoded == null) || (index == decoded.length)) {
			if (finished)
				return -1;
			char[] chars = new char[4];
			int filled = 0;
			while (true) {
				int next = source.read();
				if (next == -1) {
					// A source that ends partway through a group, for example with three
					// characters left, is rejected.
					if (filled != 0)
						throw new IOException("Bad base64 stream");
					decoded = new int[0];
					finished = true;
					break;
				}
				char c = (char) next;
				if ((Base64Constants.alphabet.indexOf(c) == -1)
						&& (c != Base64Constants.padChar)) {
					// Any character outside the alphabet and pad rejects the stream, except CR and
					// LF, which are skipped without filling a slot.
					if ((c != '\r') && (c != '\n'))
						throw new IOException("Bad base64 stream");
				} else {
					chars[filled++] = c;
				}
				if (filled < 4)
					continue;
				// padding may only appear at the end of a group
				int padSeen = 0;
				for (int i = 0; i < 4; i++) {
					if (chars[i] != Base64Constants.padChar) {
						if (padSeen != 0)
							throw new IOException("Bad base64 stream");
					} else if (padSeen == 0) {
						padSeen = 1;
					}
				}
				// "QQ==" yields 1 byte, "QUI=" yields 2, and an unpadded group yields 3.
				if (chars[3] == Base64Constants.padChar) {
					// a padded group must be the last one in the stream
					if (source.read() != -1)
						throw new IOException("Bad base64 stream");
					finished = true;
					if (chars[2] != Base64Constants.padChar)
						count = 2;
				} else {
					count = 3;
				}
				// Multiplication binds tighter than the shift, so each character is shifted
				// 6*(3-j) bits. For "QUJD" the values 16, 20, 9 and 3 combine to 0x414243.
				int bits = 0;
				for (int j = 0; j < 4; j++) {
					if (chars[j] != Base64Constants.padChar)
						bits |= Base64Constants.alphabet
								.indexOf(chars[j]) << 6
								* (3 - j);
				}
				decoded = new int[count];
				for (int m = 0; m < count; m++) {
					// The unsigned shift binds tighter than the mask, so byte m is bits >>>
					// 8*(2-m) masked to 0xFF; 0x414243 gives 0x41, 0x42, 0x43.
					decoded[m] = (0xFF & bits >>> 8
							* (2 - m));
				}
				break;
			}
			// An empty buffer means the source ended cleanly. finished is already true, so this
			// read and every later one return -1.
			if (decoded.length == 0) {
				decoded = null;
				return -1;
			}
			index = 0;
		}

		int value = decoded[index];
		index = (1 + index);
		return value;
	}
}
