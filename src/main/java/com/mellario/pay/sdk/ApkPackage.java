/*
 * Built by ApkUtil.readApkPackage from getPackageArchiveInfo; signatures is the very array that
 * call returned.
 */
package com.mellario.pay.sdk;

import android.content.pm.Signature;

/** What the package manager reads from a plugin file. */
public class ApkPackage {
	public final int versionCode;
	public final Signature[] signatures;

	ApkPackage(int versionCode, Signature[] signatures) {
		this.versionCode = versionCode;
		this.signatures = signatures;
	}
}
