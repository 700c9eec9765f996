/*
 * AsyncTask that asks the ad server in the background to confirm one award. Back on the main
 * thread, it calls the app's listener only when the XML answer has a Success element whose text is
 * "true".
 */
package com.sydedor.AdPublisher;

import android.os.AsyncTask;

import org.w3c.dom.Document;

/** Confirms one award with the ad server, then hands it to the app's callback. */
final class FeedbackTask extends AsyncTask<Void, Void, Boolean> {

	private final ActivityAdsAppReceiver receiver;
	private final String currencyName;
	private final float receiveAmount;
	private final float totalAmount;
	private final String serverOrderId;

	FeedbackTask(ActivityAdsAppReceiver receiver, String currencyName, float receiveAmount,
			float totalAmount, String serverOrderId) {
		this.receiver = receiver;
		this.currencyName = currencyName;
		this.receiveAmount = receiveAmount;
		this.totalAmount = totalAmount;
		this.serverOrderId = serverOrderId;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		ActivityAdsCallback callback = receiver.callback;
		// The amounts are sent as String.valueOf of the floats, so 5.0f goes out as "5.0".
		String response = AdsManager.request(callback.context, "ads/confirm", "app_id", callback.appId,
				"order_id", serverOrderId, "receive_amount", String.valueOf(receiveAmount),
				"total_amount", String.valueOf(totalAmount));
		Logger.debug("DTN.AdPublisher", "ActivityFeedback confirm response:" + response);
		Document document = XmlUtil.parse(response);
		// document is checked before use, so an answer that could not be parsed counts as not
		// confirmed.
		return document != null
				&& "true".equals(XmlUtil.getText(document.getElementsByTagName("Success")));
	}

	@Override
	protected void onPostExecute(Boolean confirmed) {
		// Never null here, because doInBackground always returns a boolean expression.
		if (confirmed) {
			receiver.callback.onAward(currencyName, receiveAmount, totalAmount, serverOrderId);
		} else {
			// An award that is not confirmed is only logged here, and the listener is not called.
			Logger.error("DTN.AdPublisher", "award " + serverOrderId + " not confirmed.");
		}
	}
}
