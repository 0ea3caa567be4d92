/*
 * Drives the Unity billing bridge against an in-memory store service bound through Robolectric.
 * Calls run on a single-thread executor, as from Unity's own thread, and then the main looper is
 * idled so the callbacks post their Unity messages. buy() opens the SubActivity the host started
 * and hands it the store's answer from the purchase screen. Tests read the method names and
 * payloads of UnityPlayer.messages, and the store's paid flag and signing key decide whether a
 * purchase arrives and whether the app's public key verifies it.
 */
package com.talrator.inappbillingunity;

import static org.junit.Assert.assertEquals;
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

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest
{
	static final String SKU = "android.test.purchased";
	InAppBillingService store = new InAppBillingService(RuntimeEnvironment.getApplication());
	ExecutorService unityThread = Executors.newSingleThreadExecutor();
	/**
	 * JUnit builds a new instance for each test, so each test gets a fresh 2048-bit RSA pair.
	 */
	KeyPair keys = newKeyPair();

	@Before
	public void setUp()
	{
		UnityPlayer.messages.clear();
		// setActivity is static, so it is cleared to keep one test's activity out of the next.
		UnityAndroidInterface.setActivity(null);
		store.addProduct(SKU, "$0.99");
	}

	@After
	public void tearDown() throws Exception
	{
		onUnity(UnityAndroidInterface::StopInAppBilling);
		unityThread.shutdown();
	}

	/** A key pair of the test's own: the store signs with the private half, the app checks with the public. */
	static KeyPair newKeyPair()
	{
		try
		{
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			return generator.generateKeyPair();
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}

	static String publicKey(KeyPair pair)
	{
		// The X.509-encoded public key in Base64 without line breaks, the form StartInAppBilling
		// takes as its key.
		return Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
	}

	void bindStore()
	{
		// Makes bindService for the Play store's billing component hand back store;
		// setupFailsWithoutService skips this and gets OnIabSetupError.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", InAppBillingService.class.getName()), store);
	}

	/** Calls the bridge as Unity does, from its own thread. */
	void onUnity(Runnable call) throws Exception
	{
		// get() waits for the call and rethrows its failure; idling only afterwards runs the
		// callbacks the call posted.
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

	/** Opens the SubActivity host started; the store's buy screen, if it started, ends with resultCode and the store's answer. */
	SubActivity buy(Activity host, int resultCode)
	{
		SubActivity sub = Robolectric.buildActivity(SubActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		IntentForResult buyScreen;
		// Started activities that are not the PURCHASE action are skipped; when the store refused
		// the buy intent, none is found and no result is delivered.
		do
			buyScreen = shadowOf(sub).getNextStartedActivityForResult();
		while (buyScreen != null && !"com.android.vending.billing.PURCHASE".equals(buyScreen.intent.getAction()));
		if (buyScreen != null)
			shadowOf(sub).receiveResult(buyScreen.intent, resultCode, store.answer(buyScreen.intent));
		shadowOf(Looper.getMainLooper()).idle();
		return sub;
	}

	@Test
	public void testScreenButtons() throws Exception
	{
		bindStore();
		store.addProduct("android.test.canceled", "$0.99");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.start_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("OnIabSetupFinished", "OnQueryInventoryFinished"), sent());

		main.findViewById(R.id.test_buy_button).performClick();
		assertTrue(buy(main, Activity.RESULT_OK).isFinishing());
		// While unpaid, the store's screen answers RESPONSE_CODE 1, so even RESULT_OK ends as a
		// purchase error.
		assertEquals("OnPurchaseError", sent().get(2));
		main.findViewById(R.id.test_buy_cancel_button).performClick();
		assertTrue(buy(main, Activity.RESULT_CANCELED).isFinishing());
		assertTrue(last("OnPurchaseError").contains("User canceled"));
		// buy_button asks for a product the store has no price for, so getBuyIntent answers 4 and
		// no buy screen starts.
		main.findViewById(R.id.buy_button).performClick();
		assertTrue(buy(main, Activity.RESULT_OK).isFinishing());
		assertTrue(last("OnPurchaseError").contains("(response: 4)"));

		// Paid and signed, but the screen's placeholder key is no key, so the check fails.
		store.setPaid(true);
		store.setSigningKey(keys.getPrivate());
		main.findViewById(R.id.test_buy_button).performClick();
		assertTrue(buy(main, Activity.RESULT_OK).isFinishing());
		assertEquals(Arrays.asList("OnPurchaseError", "OnPurchaseError", "OnPurchaseError", "OnPurchaseError"), sent().subList(2, 6));
		assertTrue(last("OnPurchaseError").contains("(response: -1003)"));

		// Started again with the app's key and no product list: the owned purchase comes with its price.
		onUnity(UnityAndroidInterface::StopInAppBilling);
		UnityPlayer.messages.clear();
		// The test_buy_button purchase stayed owned in the store though the app rejected it;
		// getPurchases re-signs it with the current key, which now matches, so it is reported with
		// its price.
		onUnity(() -> UnityAndroidInterface.StartInAppBilling(publicKey(keys), null));
		assertEquals(Arrays.asList("OnIabSetupFinished", "OnQueryInventoryFinished", "OnPurchaseResponse"), sent());
		assertTrue(last("OnPurchaseResponse").contains("\"price\":\"$0.99\""));

		main.findViewById(R.id.consume_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A second press adds no message after the single OnConsumeFinished.
		main.findViewById(R.id.consume_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("OnConsumeFinished"), sent().subList(3, sent().size()));
		assertTrue(last("OnConsumeFinished").contains(SKU));

		RoboMenu menu = new RoboMenu(main);
		// The options menu is accepted but stays empty.
		assertTrue(main.onCreateOptionsMenu(menu));
		assertEquals(0, menu.size());
	}

	@Test
	public void unityBuysSignedPurchaseWithPrice() throws Exception
	{
		bindStore();
		Activity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		// The product list is comma separated; other has no price in the store and is left out of
		// the details.
		onUnity(() -> UnityAndroidInterface.StartInAppBilling(publicKey(keys), SKU + ",other"));
		assertEquals(Arrays.asList("OnIabSetupFinished", "OnQueryInventoryFinished"), sent());
		assertTrue(last("OnQueryInventoryFinished").contains("$0.99"));

		store.setPaid(true);
		store.setSigningKey(keys.getPrivate());
		onUnity(() -> UnityAndroidInterface.PurchaseItem(SKU, "10001", "payload-1"));
		buy(unity, Activity.RESULT_OK);
		assertEquals(Arrays.asList("OnPurchaseFinished", "OnPurchaseResponse"), sent().subList(2, 4));
		assertTrue(last("OnPurchaseFinished").contains("payload-1"));
		assertTrue(last("OnPurchaseResponse").contains("\"price\":\"$0.99\""));

		// The same product is now owned, so getBuyIntent answers 7 and no buy screen starts.
		onUnity(() -> UnityAndroidInterface.PurchaseItem(SKU));
		assertTrue(buy(unity, Activity.RESULT_OK).isFinishing());
		assertTrue(last("OnPurchaseError").contains("(response: 7)"));
	}

	@Test
	public void purchaseSignedWithAnotherKeyIsRefusedAndNotOwned() throws Exception
	{
		bindStore();
		Activity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		onUnity(() -> UnityAndroidInterface.StartInAppBilling(publicKey(keys), null));
		store.setPaid(true);
		// Signed with a fresh pair that the app's public key does not match, the purchase gives
		// -1003.
		store.setSigningKey(newKeyPair().getPrivate());
		onUnity(() -> UnityAndroidInterface.PurchaseItem(SKU));
		assertTrue(buy(unity, Activity.RESULT_OK).isFinishing());
		assertEquals(Arrays.asList("OnIabSetupFinished", "OnQueryInventoryFinished", "OnPurchaseError"), sent());
		assertTrue(last("OnPurchaseError").contains("(response: -1003)"));

		onUnity(UnityAndroidInterface::StopInAppBilling);
		UnityPlayer.messages.clear();
		// getPurchases signs the owned purchase with that other key too, so after the restart it
		// fails verification and no OnPurchaseResponse is sent.
		onUnity(() -> UnityAndroidInterface.StartInAppBilling(publicKey(keys), null));
		assertEquals(Arrays.asList("OnIabSetupFinished", "OnQueryInventoryFinished"), sent());
	}

	@Test
	public void setupFailsWithoutService() throws Exception
	{
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		onUnity(() -> UnityAndroidInterface.StartInAppBilling("key", null));
		assertEquals(Arrays.asList("OnIabSetupError"), sent());
	}
}
