/*
 * AdsManager.start reads these package-private fields directly. context must be set, since start
 * calls getApplicationContext on it.
 */
package com.sydedor.AdPublisher;

import android.content.Context;

/** Builder for the ad manager: app id, app secret, context and award callback. */
public class AdsManagerBuilder {

	String appId;
	String appSecret;
	Context context;
	AwardListener callback;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setAwardListener(AwardListener callback) {
		this.callback = callback;
	}
}
