/*
 * Immutable values that ApkStore.load builds from the server's JSON; the URL points at the file
 * path on the same server. ApkStore.download checks a downloaded file against the size and
 * checksum.
 */
package com.mellario.pay.sdk;

/** The plugin as its server describes it. */
public class ApkInfo {
	private final String url;
	/**
	 * In bytes; compared exactly with the downloaded file's length.
	 */
	private final long size;
	private final String checksum;
	private final String signature;
	private final int versionCode;

	ApkInfo(String url, long size, String checksum, String signature, int versionCode) {
		this.url = url;
		this.size = size;
		this.checksum = checksum;
		this.signature = signature;
		this.versionCode = versionCode;
	}

	public String getUrl() {
		return url;
	}

	public long getSize() {
		return size;
	}

	/** MD5 of the file, lower-case hex. */
	public String getChecksum() {
		return checksum;
	}

	/** The signing certificate, as Signature.toCharsString gives it. */
	public String getSignature() {
		return signature;
	}

	public int getVersionCode() {
		return versionCode;
	}
}
