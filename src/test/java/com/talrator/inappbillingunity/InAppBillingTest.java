package com.talrator.inappbillingunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest
{
	static final String SKU = "android.test.purchased";
	InAppBillingService store = new InAppBillingService(RuntimeEnvironment.getApplication());
	ExecutorService unityThread = Executors.newSingleThreadExecutor();

	@Before
	public void setUp()
	{
		UnityPlayer.messages.clear();
		UnityAndroidInterface.setActivity(null);
		store.addProduct(SKU, "$0.99");
	}

	@After
	public void tearDown() throws Exception
	{
		onUnity(UnityAndroidInterface::StopInAppBilling);
		unityThread.shutdown();
	}

	void bindStore()
	{
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", InAppBillingService.class.getName()), store);
	}

	/** Calls the bridge as Unity does, from its own thread. */
	void onUnity(Runnable call) throws Exception
	{
		unityThread.submit(call).get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> sent()
	{
		List<String> methods = new ArrayList<String>();
		for (String[] m : UnityPlayer.messages)
			methods.add(m[1]);
		return methods;
	}

	static String last(String method)
	{
		String found = null;
		for (String[] m : UnityPlayer.messages)
			if (m[1].equals(method))
				found = m[2];
		return found;
	}

	/** Opens the SubActivity host started; its buy screen ends with resultCode and the store's answer. */
	SubActivity buy(Activity host, int resultCode)
	{
		SubActivity sub = Robolectric.buildActivity(SubActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		IntentForResult buyScreen = shadowOf(sub).getNextStartedActivityForResult();
		if (buyScreen != null)
			shadowOf(sub).receiveResult(buyScreen.intent, resultCode, store.answer(buyScreen.intent));
		shadowOf(Looper.getMainLooper()).idle();
		return sub;
	}

	@Test
	public void testScreenButtons()
	{
		bindStore();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.start_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("OnIabSetupFinished", "OnQueryInventoryFinished"), sent());

		main.findViewById(R.id.test_buy_button).performClick();
		assertTrue(buy(main, Activity.RESULT_OK).isFinishing());
		assertEquals("OnPurchaseError", sent().get(2));
		main.findViewById(R.id.test_buy_cancel_button).performClick();
		assertTrue(buy(main, Activity.RESULT_CANCELED).isFinishing());
		assertTrue(last("OnPurchaseError").contains("User canceled"));

		store.setPaid(true);
		main.findViewById(R.id.test_buy_button).performClick();
		assertTrue(buy(main, Activity.RESULT_OK).isFinishing());
		assertEquals(Arrays.asList("OnPurchaseFinished", "OnPurchaseResponse"), sent().subList(4, 6));

		UnityPlayer.messages.clear();
		main.findViewById(R.id.consume_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.consume_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("OnConsumeFinished"), sent());
		assertTrue(last("OnConsumeFinished").contains(SKU));

		RoboMenu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		assertEquals(1, menu.size());
	}

	@Test
	public void unityBuysWithPriceAndRestarts() throws Exception
	{
		bindStore();
		Activity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		onUnity(() -> UnityAndroidInterface.StartInAppBilling("key", SKU + ",other"));
		assertEquals(Arrays.asList("OnIabSetupFinished", "OnQueryInventoryFinished"), sent());
		assertTrue(last("OnQueryInventoryFinished").contains("$0.99"));

		store.setPaid(true);
		onUnity(() -> UnityAndroidInterface.PurchaseItem(SKU, "10001", "payload-1"));
		buy(unity, Activity.RESULT_OK);
		assertEquals(Arrays.asList("OnPurchaseFinished", "OnPurchaseResponse"), sent().subList(2, 4));
		assertTrue(last("OnPurchaseFinished").contains("payload-1"));
		assertTrue(last("OnPurchaseResponse").contains("\"price\":\"$0.99\""));

		onUnity(UnityAndroidInterface::StopInAppBilling);
		assertNull(UnityAndroidInterface.mHelper);
		UnityPlayer.messages.clear();
		onUnity(() -> UnityAndroidInterface.StartInAppBilling("key", null));
		assertEquals(Arrays.asList("OnIabSetupFinished", "OnQueryInventoryFinished", "OnPurchaseResponse"), sent());
		assertTrue(last("OnPurchaseResponse").contains("payload-1"));

		onUnity(() -> UnityAndroidInterface.PurchaseItem(SKU));
		assertTrue(buy(unity, Activity.RESULT_OK).isFinishing());
		assertTrue(last("OnPurchaseError").contains("response: 7"));
	}

	@Test
	public void setupFailsWithoutService() throws Exception
	{
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		onUnity(() -> UnityAndroidInterface.StartInAppBilling("key", null));
		assertEquals(Arrays.asList("OnIabSetupError"), sent());
	}
}
