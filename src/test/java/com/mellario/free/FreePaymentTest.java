/*
 * Tests FreePayment through its order callbacks. Each test builds orders, creates a FreePayment
 * for each and idles the main looper so posted callbacks run, then checks which results arrived.
 * The test class is itself the notify: it starts payment when the plugin reports load result 0 and
 * records each pay result.
 */
package com.mellario.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mellario.freesky.dynamicload.ClassLoadNotify;
import com.mellario.freesky.dynamicload.DexJarLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Orders through FreePayment and its plugin stand-in; the test is the order's notify, as GameActivity is. */
@RunWith(RobolectricTestRunner.class)
public class FreePaymentTest implements FreePayment.payEventNotify
{
	private final List<Integer> answers = new ArrayList<Integer>();
	private Activity activity;
	private FreePayment payment;

	@Before
	public void setUp()
	{
		// Each test starts from the same pluginState, whatever an earlier test left.
		FreePayment.pluginState = 1;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown()
	{
		// Success answers are switched off again so they cannot leak into the next test.
		FreePaymentReal.answerSuccess(false);
	}

	public void jarLoadResult(int result)
	{
		if (result == 0)
			payment.startPayment();
	}

	public void payResult(int result, FreePayment.PayOrder order)
	{
		answers.add(result);
	}

	private void pay(int price, String title)
	{
		FreePayment.PayOrder order = new FreePayment.PayOrder();
		order.payAmount = price;
		order.title = title;
		order.notify = this;
		payment = new FreePayment(activity, order);
		// Idling runs the work the constructor posted, so the answers are recorded before pay
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void goldPackageAndUnlockAreAnsweredUnpaid()
	{
		pay(2, "200000 gold");
		pay(6, "unlock the full game");
		assertEquals(Arrays.asList(FreePayment.FREE_PAYMENT_RESULT_FAIL,
				FreePayment.FREE_PAYMENT_RESULT_FAIL), answers);
	}

	@Test
	public void unlockSucceedsOnlyWhenTheTestSaysSo()
	{
		FreePaymentReal.answerSuccess(true);
		pay(6, "unlock the full game");
		assertEquals(Arrays.asList(FreePayment.FREE_PAYMENT_RESULT_SUCCESS), answers);
	}

	private static FreePayment.PayOrder orderTo(final List<Integer> loads)
	{
		FreePayment.PayOrder order = new FreePayment.PayOrder();
		order.notify = new FreePayment.payEventNotify()
		{
			public void jarLoadResult(int result)
			{
				loads.add(result);
			}

			public void payResult(int result, FreePayment.PayOrder order)
			{
			}
		};
		return order;
	}

	@Test
	public void eachNewOrderHearsThatThePluginIsReady()
	{
		List<Integer> whileLoading = new ArrayList<Integer>(), loaded = new ArrayList<Integer>();
		// The second order is made before the looper runs the first one's work, and the third
		// after; each must hear load result 0 exactly once.
		new FreePayment(activity, orderTo(new ArrayList<Integer>()));
		new FreePayment(activity, orderTo(whileLoading));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(0), whileLoading);
		new FreePayment(activity, orderTo(loaded));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(0), loaded);
	}

	@Test
	public void pluginThatCannotBeLoadedIsReportedAsFailure()
	{
		// A one-element array lets the callback write back, and it takes the reported code only
		// when no class came back.
		final long[] result = { 1 };
		new DexJarLoader(activity).load("freepayment", "com.mellario.free.NoSuchPlugin",
				new ClassLoadNotify()
				{
					public void result(String name, long code, Class pluginClass, Object pluginInstance)
					{
						result[0] = pluginClass == null ? code : 1;
					}
				});
		assertEquals(ClassLoadNotify.LOAD_FAILURE, result[0]);
	}
}
