/*
 * Loads a payment plugin class through DexJarLoader the first time a FreePayment is built, then
 * forwards payment and lifecycle calls to it by reflection. The load state, the plugin class and
 * instance, and the latest Activity and PayOrder are static, so every instance shares them. When
 * loading finishes, the plugin's set(Activity, PayOrder) is invoked and 0 or -1 is posted to the
 * instance's handler, which passes it to payOrder.notify.jarLoadResult. startPayment and the
 * forwarders do nothing until the state is 3, so callers should wait for jarLoadResult(0) before
 * paying.
 */
package com.mellario.free;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.mellario.freesky.dynamicload.ClassLoadNotify;
import com.mellario.freesky.dynamicload.DexJarLoader;

public final class FreePayment {
	/**
	 * jarLoadResult receives the handler's message code: 0 when set() on the plugin succeeded, -1
	 * when it threw.
	 */
	public interface payEventNotify {
		void payResult(int result, PayOrder order);

		public void jarLoadResult(int result);
	}

	/**
	 * Mutable holder passed as is to the plugin's set method; its notify field is where load
	 * results are delivered.
	 */
	public static final class PayOrder {
		public int payAmount;
		public int channelId;

		public String orderCode;
		public String tradeCode;
		public String title;
		public String description;
		public String notifyUrl;
		public payEventNotify notify;
	}

	public final static int RESULT_FAILURE = -1;
	public final static int RESULT_SUCCESS = 0;

	public static final int FREE_PAYMENT_RESULT_SUCCESS = 0;
	public static final int FREE_PAYMENT_RESULT_FAIL = -1;
	public static final int FREE_PAYMENT_RESULT_CANCEL_BY_USER = -2;
	public static final int FREE_PAYMENT_RESULT_WAIT = -3;

	/**
	 * State codes: 1 means not loaded or a failed load (a new construction retries), 2 means a
	 * load is in progress, and 3 means the plugin is loaded and bound.
	 */
	static int pluginState = 1;
	static Activity activity;
	static Class pluginClass;
	static Object pluginInstance;
	static PayOrder payOrder;
	/**
	 * Per-instance handler; the load callback posts through the instance that started the load.
	 */
	Handler handler;

	public FreePayment(Activity act, PayOrder po) {
		handler = new PaymentHandler(this);
		if (pluginState == 1) {
			System.out.println("--lib-- freepayment not loaded, start loading.");
			// Moving to 2 before load() makes constructions during loading only update the stored
			// activity and order instead of starting a second load.
			pluginState = 2;
			DexJarLoader loader = new DexJarLoader(act);
			loader.setLoadingStrategy(false, true);
			try {
				loader.load("freepayment",
						"com.mellario.free.FreePaymentReal",
						new PluginLoadCallback(this));
			} catch (Exception e) {
				// Back to 1 so the next construction tries the load again.
				pluginState = 1;
				e.printStackTrace();
			}
			// The load callbacks read these statics when they call set on the plugin.
			activity = act;
			payOrder = po;
		} else if (2 == pluginState) {
			// Still loading: the load result goes to this newest order.
			activity = act;
			payOrder = po;
		} else if (3 == pluginState) {
			System.out
					.println("--lib-- freepayment has been loaded.");
			payOrder = po;
			try {
				// Already loaded: rebind the plugin to the new activity and order, then report 0,
				// or report -1 and drop to state 1 so the next construction reloads.
				pluginClass.getMethod("set", Activity.class, PayOrder.class)
						.invoke(pluginInstance, act, po);
				handler.sendEmptyMessage(0);
				System.out.println("--lib-- sdk notify load plugin success and set good.");
			} catch (Exception e) {
				e.printStackTrace();
				try {
					handler.sendEmptyMessage(-1);
				} finally {
					// In finally so the state is reset even if posting the failure message throws.
					pluginState = 1;
					System.out.println("--lib-- sdk notify load plugin success but set fail.");
				}
			}
		}
	}

	public final void onDestroy() {
		// Lifecycle forwarders are no-ops unless the state is 3; reflection failures are printed,
		// not rethrown.
		if (3 == pluginState)
			try {
				pluginClass.getMethod("onDestroy", new Class[] {}).invoke(
						pluginInstance, new Object[] {});
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public final void onPause() {
		if (3 == pluginState)
			try {
				pluginClass.getMethod("onPause", new Class[] {}).invoke(
						pluginInstance, new Object[] {});
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public final void onResume() {
		if (3 == pluginState)
			try {
				pluginClass.getMethod("onResume", new Class[] {}).invoke(
						pluginInstance, new Object[] {});
			} catch (Exception e) {
				e.printStackTrace();
			}
	}


	public final void queryCardPaymentResult(String message) {
		if (3 == pluginState)
			try {
				pluginClass.getMethod("queryCardPaymentResult",
						new Class[] { String.class }).invoke(pluginInstance,
						new Object[] { message });
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * The return only says whether the plugin's startPayment was reached: -1 when not loaded or
	 * when the call threw, 0 otherwise.
	 */
	public final int startPayment() {
		System.out.println("--lib-- call startPayment, plugin load status is "
				+ pluginState);
		if (3 != pluginState)
			return FreePayment.RESULT_FAILURE;
		try {
			pluginClass.getMethod("startPayment", new Class[] {}).invoke(
					pluginInstance, new Object[] {});
		} catch (Exception e) {
			e.printStackTrace();
			return FreePayment.RESULT_FAILURE;
		}
		return FreePayment.RESULT_SUCCESS;
	}

	/**
	 * Load completion callback: publishes the loaded class and instance to the statics and binds
	 * them to the stored activity and order. The name and result arguments are not read. State 3
	 * is set before set() is tried, and it falls back to 1 if set() throws.
	 */
	final static class PluginLoadCallback implements ClassLoadNotify {

		private FreePayment owner;

		private PluginLoadCallback(FreePayment freePayment) {
			this.owner = freePayment;
		}

		@Override
		public final void result(String name, long result, Class pluginClass,
				Object pluginInstance) {
			pluginState = 3;
			FreePayment.pluginClass = pluginClass;
			FreePayment.pluginInstance = pluginInstance;
			try {
				pluginClass.getMethod("set",
						new Class[] { Activity.class, PayOrder.class })
						.invoke(pluginInstance, new Object[] { activity,
								payOrder });
				this.owner.handler.sendEmptyMessage(0);
				System.out.println("--lib-- sdk notify load plugin success and set good.");
			} catch (Exception e) {
				e.printStackTrace();
				pluginState = 1;
				this.owner.handler.sendEmptyMessage(-1);
				System.out.println("--lib-- sdk notify load plugin success but set fail.");
			}
		}

	}

	/**
	 * Forwards message.what to the current order's jarLoadResult, the same as PaymentHandler.
	 */
	static class ResultHandler extends Handler {

		final FreePayment owner;

		@Override
		public void handleMessage(Message message) {
			// payOrder is read when the message is handled, not when it was posted, so the result
			// reaches the most recently stored order.
			FreePayment.payOrder.notify.jarLoadResult(message.what);
			super.handleMessage(message);
		}

		ResultHandler(FreePayment freePayment) {
			owner = freePayment;
		}
	}

	/**
	 * Performs the same steps as PluginLoadCallback: publish the class and instance, call set, and
	 * post 0, or fall back to state 1 and post -1.
	 */
	final static class LoadNotify implements ClassLoadNotify {

		final FreePayment owner;

		@Override
		public final void result(String name, long result, Class pluginClass,
				Object pluginInstance) {
			pluginState = 3;
			FreePayment.pluginClass = pluginClass;
			FreePayment.pluginInstance = pluginInstance;
			try {
				pluginClass.getMethod("set",
						new Class[] { Activity.class, PayOrder.class })
						.invoke(pluginInstance,
								new Object[] { activity, payOrder });
				owner.handler.sendEmptyMessage(0);
				System.out.println("--lib-- sdk notify load plugin success and set good.");
			} catch (Exception e) {
				e.printStackTrace();
				pluginState = 1;
				owner.handler.sendEmptyMessage(-1);
				System.out.println("--lib-- sdk notify load plugin success but set fail.");
			}
		}

		private LoadNotify(FreePayment freePayment) {
			owner = freePayment;
		}
	}
}
