/*
 * Static helpers for the basic SDK: signing report bodies, decoding server data and random
 * numbers.
 */
package com.mellario.freesky.basic;

import java.nio.charset.StandardCharsets;
import java.util.Random;

import com.mellario.fsutil.cmmn.SignUtil;

import util.base64.Base64Codec;

final class FsSdkTools {
	private static final Random random = new Random();

	private FsSdkTools() {
	}

	/** 数据签名：MD5的十六进制大写串 */
	static String signData(byte[] data) {
		// The bytes are turned back into a UTF-8 string before hashing, so callers should pass
		// UTF-8 data.
		return SignUtil.md5ToHex(new String(data, StandardCharsets.UTF_8));
	}

	/** 解码服务器返回的Base64数据 */
	static String decodeData(String data) {
		return Base64Codec.decodeString(data);
	}

	static int getRandom() {
		// Gives 0 up to Integer.MAX_VALUE minus one, never a negative value.
		return random.nextInt(Integer.MAX_VALUE);
	}
}
