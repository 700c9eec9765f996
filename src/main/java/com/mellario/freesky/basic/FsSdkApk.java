/*
 * Plain holder filled by FsSdkBasic.getAppInfo; its fields keep their defaults when the lookup
 * fails.
 */
package com.mellario.freesky.basic;

/** 本应用的包信息 */
final class FsSdkApk {
	String packageName;
	String appName;
	int verCode;
	String verName;
}
