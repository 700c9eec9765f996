/*
 * Each pass makes one request, and the loop ends when handleFeedbackResponse returns false for the
 * answer, which is null after a failed request.
 */
package com.sydedor.AdPublisher;

/** Asks the ad server for the app's awards, one at a time, until it answers that none is left. */
final class BackgroundThread extends Thread {

	private final AdsService service;

	BackgroundThread(AdsService service) {
		this.service = service;
	}

	@Override
	public void run() {
		while (AdsService.handleFeedbackResponse(service,
				AdsManager.request(service.context, "ads/feedback", "app_id", AdsService.appId))) {
			Logger.debug("DTN.AdPublisher", "award received.");
		}
	}
}
