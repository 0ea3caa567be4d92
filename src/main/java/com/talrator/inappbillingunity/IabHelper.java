/*
 * startSetup must finish first, because mService is only set in the asynchronous
 * onServiceConnected callback and every later call uses it. mAsyncInProgress lets one operation
 * run at a time: each starter sets it and throws if it is already set, and each finished path
 * clears it before calling its listener. Inventory queries and consumes are posted to a
 * main-looper handler and call the service there. A purchase keeps mRequestCode and
 * mPurchaseListener until handleActivityResult receives the buy screen's result.
 */
package com.talrator.inappbillingunity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the Play store's billing service (in-app billing API version 3) for the bridge: binds
 * the service, queries owned purchases and product details, runs the buy flow through the
 * caller's activity and consumes purchases. One asynchronous operation at a time; listeners are
 * called on the main looper. Each purchase's data must carry the store's signature under the app's
 * public key: a new purchase that fails the check fails, an owned one is left out of the inventory.
 */
public class IabHelper
{
	// Response codes of the billing service
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * Reported both when binding fails and when the service connects without a usable binder.
	 */
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	
	// The helper's own result codes
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	
	/**
	 * Every call here asks about in-app products only.
	 */
	static final String ITEM_TYPE_INAPP = "inapp";
	
	private static final String TAG = "IabHelper";
	
	Context mContext;
	String mSignatureBase64;
	/**
	 * null until onServiceConnected runs, and again after a disconnect or dispose.
	 */
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	Handler mHandler = new Handler(Looper.getMainLooper());
	boolean mDebugLog = false;
	
	/**
	 * Set by flagStartAsync and cleared by flagEndAsync; while it is true, any new operation
	 * throws IllegalStateException.
	 */
	boolean mAsyncInProgress = false;
	String mAsyncOperation = "";
	
	// The purchase flow waiting for its activity result
	int mRequestCode;
	/**
	 * Non-null only while a buy screen is pending; handleActivityResult takes it and resets it to
	 * null.
	 */
	OnIabPurchaseFinishedListener mPurchaseListener;
	
	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}
	
	public interface OnIabPurchaseFinishedListener
	{
		/**
		 * info is null on every failure and holds the parsed purchase only on success.
		 */
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}
	
	public interface QueryInventoryFinishedListener
	{
		/**
		 * inv is null unless the result is a success.
		 */
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}
	
	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}
	
	public IabHelper(Context ctx, String base64PublicKey)
	{
		// The application context is used so the service binding does not depend on the caller's
		// activity staying alive.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}
	
	public void enableDebugLogging(boolean enable)
	{
		mDebugLog = enable;
	}
	
	/**
	 * Binds the billing service and checks it supports in-app products. Fails when the service
	 * does not bind or comes with no binder.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		logDebug("Starting in-app billing setup.");
		mServiceConn = new ServiceConnection()
		{
			public void onServiceDisconnected(ComponentName name)
			{
				mService = null;
			}
			
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				mService = IInAppBillingService.Stub.asInterface(service);
				if (mService == null)
				{
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
					return;
				}
				try
				{
					// 3 is the billing API version; any non-zero answer is passed to the listener
					// as the setup result.
					int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
					if (response != BILLING_RESPONSE_RESULT_OK)
						listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
					else
						listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
				}
				catch (RemoteException e)
				{
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
				}
			}
		};
		
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// The package is set so only the store's own service can answer the bind intent.
		serviceIntent.setPackage("com.android.vending");
		// A refused bind fails at once, before any connection callback.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE))
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
	}
	
	/** Unbinds the billing service; the helper is not usable afterwards. */
	public void dispose()
	{
		logDebug("Disposing.");
		// Unbinds only if startSetup created a connection.
		if (mServiceConn != null)
			mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}
	
	/**
	 * Starts the store's buy screen for sku from act; its result must be handed to
	 * handleActivityResult. The listener hears at once when the service refuses the buy.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
	{
		// Throws IllegalStateException before contacting the service if another operation is still
		// running.
		flagStartAsync("launchPurchaseFlow");
		IabResult result;
		try
		{
			logDebug("Constructing buy intent for " + sku);
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK)
			{
				result = new IabResult(response, "Unable to buy item");
			}
			else
			{
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				// Stored before the screen starts so that handleActivityResult can match the
				// result and find the listener.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				// Returns with the async flag still set; it stays set until handleActivityResult
				// clears it.
				return;
			}
		}
		catch (SendIntentException e)
		{
			result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		}
		catch (RemoteException e)
		{
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
		}
		// On failure the flag is cleared before the listener runs, so the listener may start
		// another operation.
		flagEndAsync();
		listener.onIabPurchaseFinished(result, null);
	}
	
	/**
	 * Ends the purchase flow with the buy screen's result. Returns false when requestCode is not
	 * the flow's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A foreign request code, or no pending flow, returns false without touching the async
		// flag, leaving the result to the caller's own handling.
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;
		// The flag and listener are cleared before any callback, so a repeated result with the
		// same code returns false.
		flagEndAsync();
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		
		if (resultCode != Activity.RESULT_OK)
		{
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
			return true;
		}
		if (data == null)
		{
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		// A missing RESPONSE_CODE extra counts as OK; the checks below then require both the data
		// and a signature that verifies.
		int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		if (response != BILLING_RESPONSE_RESULT_OK)
		{
			listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
		}
		else if (purchaseData == null || dataSignature == null)
		{
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature"), null);
		}
		else if (!verifyPurchase(purchaseData, dataSignature))
		{
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
		}
		else
		{
			try
			{
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData, dataSignature));
			}
			catch (JSONException e)
			{
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
			}
		}
		return true;
	}
	
	public void queryInventoryAsync(QueryInventoryFinishedListener listener)
	{
		queryInventoryAsync(true, null, listener);
	}
	
	/**
	 * Owned purchases and, with querySkuDetails, the details of the owned products and moreSkus.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener)
	{
		// The flag is set on the caller's thread, so a second call throws immediately even though
		// the work itself runs later on the main looper.
		flagStartAsync("refresh inventory");
		mHandler.post(new Runnable()
		{
			public void run()
			{
				Inventory inv = new Inventory();
				IabResult result;
				try
				{
					// Product details are fetched only after the owned purchases are read
					// successfully.
					int response = queryPurchases(inv);
					if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails)
						response = querySkuDetails(inv, moreSkus);
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error refreshing inventory.");
				}
				catch (RemoteException e)
				{
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				}
				catch (JSONException e)
				{
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				flagEndAsync();
				listener.onQueryInventoryFinished(result, result.isSuccess() ? inv : null);
			}
		});
	}
	
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
	{
		flagStartAsync("consume");
		mHandler.post(new Runnable()
		{
			public void run()
			{
				IabResult result;
				try
				{
					// Consumption is keyed by the purchase's token; the SKU only appears in the
					// message.
					int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
					result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
				}
				catch (RemoteException e)
				{
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
				}
				flagEndAsync();
				listener.onConsumeFinished(purchase, result);
			}
		});
	}
	
	int queryPurchases(Inventory inv) throws RemoteException, JSONException
	{
		// The null argument is the continuation token, so this reads from the start of the owned
		// list.
		Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
		int response = ownedItems.getInt("RESPONSE_CODE");
		if (response != BILLING_RESPONSE_RESULT_OK)
			return response;
		ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
		// The data and signature lists are index-aligned; entries that fail verification are
		// skipped without changing the response code.
		for (int i = 0; i < purchaseDataList.size(); ++i)
			if (verifyPurchase(purchaseDataList.get(i), signatureList.get(i)))
				inv.addPurchase(new Purchase(purchaseDataList.get(i), signatureList.get(i)));
		return response;
	}
	
	int querySkuDetails(Inventory inv, List<String> moreSkus) throws RemoteException, JSONException
	{
		// Starts from the purchase map's keys and adds moreSkus without duplicates: keys [a] with
		// moreSkus [a, b] give [a, b].
		ArrayList<String> skuList = new ArrayList<String>(inv.mPurchaseMap.keySet());
		if (moreSkus != null)
			for (String sku : moreSkus)
				if (!skuList.contains(sku))
					skuList.add(sku);
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
		Bundle skuDetails = mService.getSkuDetails(3, mContext.getPackageName(), ITEM_TYPE_INAPP, querySkus);
		int response = skuDetails.getInt("RESPONSE_CODE");
		if (response != BILLING_RESPONSE_RESULT_OK)
			return response;
		for (String json : skuDetails.getStringArrayList("DETAILS_LIST"))
			inv.addSkuDetails(new SkuDetails(json));
		return response;
	}
	
	/**
	 * True when signature (Base64) is the store's SHA1withRSA signature of purchaseData under the
	 * app's Base64 X.509 RSA public key; a key or signature that can't be read fails.
	 */
	boolean verifyPurchase(String purchaseData, String signature)
	{
		try
		{
			Signature sig = Signature.getInstance("SHA1withRSA");
			// The public key is decoded and parsed again on every call; a bad key throws and lands
			// in the catch as a failed check.
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			// The signature covers the purchase data's UTF-8 bytes.
			sig.update(purchaseData.getBytes(StandardCharsets.UTF_8));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (Exception e)
		{
			logDebug("Signature verification failed: " + e);
			return false;
		}
	}
	
	void flagStartAsync(String operation)
	{
		// Names both operations in the message to show which one still holds the flag.
		if (mAsyncInProgress)
			throw new IllegalStateException("Can't start async operation (" + operation + ") because another async operation (" + mAsyncOperation + ") is in progress.");
		mAsyncOperation = operation;
		mAsyncInProgress = true;
	}
	
	/** Clears the in-progress mark, e.g. of a purchase flow whose result never came back. */
	public void flagEndAsync()
	{
		mAsyncOperation = "";
		mAsyncInProgress = false;
	}
	
	void logDebug(String msg)
	{
		if (mDebugLog)
			Log.d(TAG, msg);
	}
}
