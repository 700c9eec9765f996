/*
 * Handles the award broadcast produced by AdsService.handleFeedbackResponse. When the broadcast's
 * app id matches the one this receiver was built with, it starts a FeedbackTask with the currency
 * name, the two amounts and the server order id. Amounts that fail to parse are logged and passed
 * on as 0.
 */
package com.sydedor.AdPublisher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityAdsAppReceiver extends BroadcastReceiver {

	ActivityAdsCallback callback;
	private FeedbackTask feedbackTask;

	private String appId;

	public ActivityAdsAppReceiver(String appId, ActivityAdsCallback callback) {
		this.callback = callback;

		this.appId = appId;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.debug("DTN.AdPublisher", "ActivityAdsAppReceiver onReceive,action:" + action);
		// Broadcasts with any other action are ignored.
		boolean isActivityAdsApp = action.equals("com.sydedor.AdPublish.ActivityAdsApp");
		try {
			if (isActivityAdsApp) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					String currencyName = extras.getString("currency_name");
					// Stays 0 if the extra is missing (Float.valueOf throws on null) or not
					// numeric, for example "abc"; "12.5" gives 12.5f.
					float receiveAmount = 0;

					try {
						receiveAmount = Float.valueOf(extras.getString("receive_amount"));
					} catch (Exception e) {
						Logger.error("DTN.AdPublisher",
								"error on convert receiveAmount:"
										+ e.getMessage());
					}

					float totalAmount = 0;
					try {
						totalAmount = Float.valueOf(extras
								.getString("total_amount"));
					} catch (Exception e) {
						Logger.error("DTN.AdPublisher","error on convert totalAmount:" + e.getMessage());
					}
					String serverOrderId = extras.getString("server_orderid");
					String appId = extras.getString("app_id");
					// Matching ignores case, so "ABC" matches "abc". Broadcasts for other apps are
					// dropped, and a missing app_id throws and is logged by the outer catch.
					if(!appId.equalsIgnoreCase(this.appId)){
						return;
					}
					// Each accepted broadcast replaces the field with a new task.
					feedbackTask = new FeedbackTask(this, currencyName,
							receiveAmount, totalAmount, serverOrderId);
					feedbackTask.execute();
				} else {
					Logger.error("DTN.AdPublisher", "on receive Ads activity extras missing.");
				}
			}
		} catch (Exception e) {
			Logger.error("DTN.AdPublisher", "on receive Ads activity exception:" + e.getMessage());
		}
	}

}
