/*
 * Package-private holder for the new version's fields, all kept as strings.
 */
package com.mellario.freesky.basic;

/** 服务器返回的新版本信息 */
final class BasicAppUpdataInfo {
	String appName;
	String appVerName;
	String appVerCode;
	String appCreateTime;
	String appTargetSdkVer;
	String appUpdataNote;
	String appUrl;
}
