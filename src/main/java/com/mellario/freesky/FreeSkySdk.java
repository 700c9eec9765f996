/*
 * Singleton front for the SDK that passes initialisation, the activation report and the update
 * check on to the FsSdkBasic singleton; it keeps no state of its own.
 */
package com.mellario.freesky;

import android.content.Context;

import com.mellario.freesky.basic.FsSdkBasic;

/** FreeSky SDK入口：初始化、激活上报与更新检查 */
public final class FreeSkySdk {
	private static final FreeSkySdk instance = new FreeSkySdk();

	private FreeSkySdk() {
	}

	public static FreeSkySdk getInstance() {
		return instance;
	}

	/** 初始化SDK，开始定时上报 */
	public void init(Context context) {
		FsSdkBasic.getInstance().init(context);
	}

	/** 激活上报 */
	public void doActiveReoprt() {
		FsSdkBasic.getInstance().doActiveReport();
	}

	/** 检查应用更新 */
	public void doCheckUpdate() {
		FsSdkBasic.getInstance().doCheckUpdate();
	}
}
