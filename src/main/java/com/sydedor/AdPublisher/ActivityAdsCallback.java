/*
 * Holds the app context and id that FeedbackTask needs to confirm an award through
 * AdsManager.request. Confirmed awards go on to the app's AwardListener unchanged.
 */
package com.sydedor.AdPublisher;

import android.content.Context;

/** What an award broadcast needs to be confirmed and handed to the app's callback. */
final class ActivityAdsCallback {

	final Context context;
	final String appId;
	private final AwardListener listener;

	ActivityAdsCallback(Context context, String appId, AwardListener listener) {
		this.context = context;
		this.appId = appId;
		this.listener = listener;
	}

	void onAward(String currencyName, float receiveAmount, float totalAmount, String serverOrderId) {
		listener.onAward(currencyName, receiveAmount, totalAmount, serverOrderId);
	}
}
