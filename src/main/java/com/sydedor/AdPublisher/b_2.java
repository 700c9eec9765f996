package com.sydedor.AdPublisher;

import android.content.Context;

/** Builder for the ad manager: app id, app secret, context and award callback. */
public class b_2 {

	String appId;
	String appSecret;
	Context context;
	e callback;

	public void a(String appId) {
		this.appId = appId;
	}

	public void b(String appSecret) {
		this.appSecret = appSecret;
	}

	public void a(Context context) {
		this.context = context;
	}

	public void a(e callback) {
		this.callback = callback;
	}
}
