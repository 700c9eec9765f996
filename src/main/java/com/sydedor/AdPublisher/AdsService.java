/*
 * Service that starts a BackgroundThread and registers two receivers when created: one for the
 * WatchInstall action and one for package-added events. Both receivers are unregistered on
 * destroy. handleFeedbackResponse turns a successful XML feedback response into the ActivityAdsApp
 * broadcast, using the same extra keys ActivityAdsAppReceiver reads. Binding returns an AdsBinder
 * built around this service.
 */
package com.sydedor.AdPublisher;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

public class AdsService extends Service {

	private BroadcastReceiver packageAddedReceiver;

	private Thread pollThread;

	private BroadcastReceiver watchInstallReceiver;

	private AdsBinder binder = new AdsBinder(this);

	Context context;
	Map extras = new HashMap();
	/** The app id the game set on the builder; feedback requests name it. */
	static String appId;

	/**
	 * Receivers and the thread are only built here; nothing is registered or started until
	 * onCreate.
	 */
	public AdsService() {
		packageAddedReceiver = new PackageAddedReceiver(this);
		watchInstallReceiver = new WatchInstallReceiver(this);
		pollThread = new BackgroundThread(this);
	}

	// Parses the feedback response and broadcasts the award when it reports success.
	static Boolean handleFeedbackResponse(AdsService service, String response) {
		Document document = XmlUtil.parse(response);
		Logger.debug("DTN.AdPublisher", "ActivityFeedback server response:" + response);
		// Returns true only when the response parses and its Success text is exactly "true"
		// (case-sensitive). A parse failure, a missing Success or any other value returns false.
		if (document != null) {
			String success = XmlUtil.getText(document.getElementsByTagName("Success"));
			if (success != null) {
				if (success.equals("true")) {
					String currencyName = XmlUtil.getText(document.getElementsByTagName("CurrencyName"));
					String receiveAmount = XmlUtil.getText(document.getElementsByTagName("ReceiveAmount"));
					String totalAmount = XmlUtil.getText(document.getElementsByTagName("TotalAmount"));
					String serverOrderId = XmlUtil.getText(document.getElementsByTagName("ServerOrderID"));
					// The AppID is echoed from the response; ActivityAdsAppReceiver compares it
					// with its own id, ignoring case.
					String appId = XmlUtil.getText(document.getElementsByTagName("AppID"));
					Intent intent = new Intent();
					intent.setAction("com.sydedor.AdPublish.ActivityAdsApp");
					intent.putExtra("app_id", appId);
					intent.putExtra("currency_name", currencyName);
					intent.putExtra("receive_amount", receiveAmount);
					intent.putExtra("total_amount", totalAmount);
					intent.putExtra("server_orderid", serverOrderId);
					// Needs context, which is set only in onCreate, so this must not run before
					// the service is created.
					service.context.sendBroadcast(intent);
					return true;
				}
				Logger.error("DTN.AdPublisher", "ActivityFeedback server response error:" + response);
			} else {
				Logger.error("DTN.AdPublisher", "ActivityFeedback server response error.");
			}
		}
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// handleFeedbackResponse broadcasts through this field.
		this.context = this;

		Logger.debug("DTN.AdPublisher", "com.sydedor.AdPunlisher.AdsService create.");

		pollThread.start();
		IntentFilter iFilter  = new IntentFilter();
		iFilter.addAction("com.sydedor.AdPublisher.WatchInstall");
		registerReceiver(watchInstallReceiver, iFilter);
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
		// PACKAGE_ADDED intents carry a package: data URI, so the filter matches them only with
		// this scheme declared.
		packageFilter.addDataScheme("package");

		registerReceiver(packageAddedReceiver, packageFilter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(watchInstallReceiver);
		unregisterReceiver(packageAddedReceiver);

		super.onDestroy();
	}
}
