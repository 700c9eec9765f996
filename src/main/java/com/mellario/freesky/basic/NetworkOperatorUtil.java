/*
 * Classifies the phone's current mobile connection into small integer codes. getNetworkTypeCode
 * maps the telephony network type to 1 or 2, and getOperatorCode maps the configured mobile
 * country and network codes to 1, 2 or 3. getNetworkCode combines the two into 0 to 5, and
 * getNetworkClass folds that further into -1, 1 or 2. Both helpers return 0 when READ_PHONE_STATE
 * is not granted, so every public result is then its unknown value.
 */
package com.mellario.freesky.basic;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

final class NetworkOperatorUtil {

	private NetworkOperatorUtil() {}

	/** 网络状态码 */
	private static final int NET_CODE_0 = 0;
	private static final int NET_CODE_1 = 1;
	private static final int NET_CODE_2 = 2;
	private static final int NET_CODE_3 = 3;

	/** 网络类别 */
	private static final int NET_CLASS_0 = 0;
	private static final int NET_CLASS_1 = 1;
	private static final int NET_CLASS_2 = 2;

	/** 中国的移动国家码 */
	private static final int MCC_CHINA = 460;
	private static int OPERATOR_CODE_1 = 1;
	private static int OPERATOR_CODE_2 = 2;
	private static int OPERATOR_CODE_3 = 3;
	private static int OPERATOR_CODE_4 = 4;
	private static int OPERATOR_CODE_5 = 5;
	private static int NET_CLASS_CODE_1 = 1;
	private static int NET_CLASS_CODE_2 = 2;

	/** 返回网络状态码，由网络类型和运营商组合得出，0：未知，1~5：各组合对应的状态码 */
	public static final int getNetworkCode(Context context) {
		int networkCode = NET_CODE_0;
		if (context != null) {
			int networkType = getNetworkTypeCode(context);
			int operatorCode = getOperatorCode(context);
			// Only type codes 1 and 2 combined with operators 1 to 3 produce a code. For example,
			// type 2 with operator 1 gives 5, while any 0 input leaves 0.
			if (networkType == NET_CLASS_CODE_1
					&& (operatorCode == OPERATOR_CODE_1 || operatorCode == OPERATOR_CODE_3)) {
				networkCode = NET_CODE_1;
			} else if (networkType == NET_CLASS_CODE_1
					&& operatorCode == OPERATOR_CODE_2) {
				networkCode = NET_CODE_2;
			} else if (networkType == NET_CLASS_CODE_2
					&& operatorCode == OPERATOR_CODE_1) {
				networkCode = 5;
			} else if (networkType == NET_CLASS_CODE_2
					&& operatorCode == OPERATOR_CODE_3) {
				networkCode = 4;
			} else if (networkType == NET_CLASS_CODE_2
					&& operatorCode == OPERATOR_CODE_2) {
				networkCode = 3;
			}
		}
		return networkCode;
	}

	/** 返回网络类别，属于getNetworkCode方法的扩充，-1：未知，1：状态码为1，2：状态码为2~5 */
	public static final int getNetworkClass(Context context) {
		// -1 stands for code 0, since neither branch below matches it.
		int networkClass = -1;
		if (context != null) {
			int code = getNetworkCode(context);
			if (code == NET_CODE_1) {
				networkClass = NET_CLASS_1;
			} else if (code == NET_CODE_2 || code == NET_CODE_3 || code == 4
					|| code == 5) {
				networkClass = NET_CLASS_2;
			}
		}
		return networkClass;
	}

	/** 返回运营商类别，0：未知，1：移动，2：电信，3：联通 */
	private static int getOperatorCode(Context context) {
		int operatorCode = 0;
		if (context.getPackageManager().checkPermission(
				Manifest.permission.READ_PHONE_STATE,
				context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			String subscriberId = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE))
					.getSubscriberId();
			// A missing or empty subscriber id is treated as no SIM, leaving the operator unknown.
			if (subscriberId == null || "".equals(subscriberId)) {
				// 没有SIM卡
			} else {
				// The operator comes from the resource configuration's mcc and mnc. The subscriber
				// id is only checked for presence.
				int mcc = context.getResources().getConfiguration().mcc;
				int mnc = context.getResources().getConfiguration().mnc;
				if (mcc == MCC_CHINA) {
					// mnc 0 and 2 share code 1, mnc 1 gives 3 and mnc 3 gives 2. Any other mnc, or
					// an mcc other than 460, stays 0.
					if (mnc == 0 || mnc == 2) {
						operatorCode = 1;
					} else if (mnc == 1) {
						operatorCode = 3;
					} else if (mnc == 3) {
						operatorCode = 2;
					}
				}
			}
		}
		return operatorCode;
	}

	/** 返回网络类型，0：未知，1：2G，2：3G */
	private static int getNetworkTypeCode(Context context) {
		int netTypeCode = 0;
		if (context.getPackageManager().checkPermission(
				Manifest.permission.READ_PHONE_STATE,
				context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			int networkType = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE))
					.getNetworkType();
			// UMTS, HSDPA, EVDO_0 and EVDO_A count as 2, and GPRS, EDGE and CDMA as 1. Every other
			// type falls through to 0.
			switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				netTypeCode = 2;
				break;
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
				netTypeCode = 1;
				break;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				netTypeCode = 1;
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				netTypeCode = 2;
				break;
			}
		}
		return netTypeCode;
	}
}
