/*
 * Called from FeedbackTask.onPostExecute, that is on the main thread.
 */
package com.sydedor.AdPublisher;

/** The app's award callback: called once the server has confirmed an award. */
public interface AwardListener {

	void onAward(String currencyName, float receiveAmount, float totalAmount, String serverOrderId);
}
