/*
 * Bridges Unity game code to the in-app billing helper through static methods, and reports each
 * outcome to the Unity object "UnityGameObjectReceiver" as JSON messages. StartInAppBilling
 * creates the one shared IabHelper, and once setup succeeds it queries inventory through
 * RestoreTransactions. A purchase request starts SubActivity, which calls purchaseItem with
 * itself; the helper's flow then runs in that activity, and its result comes back through mHelper
 * to mPurchaseFinishedListener. The listeners keep mInventory in step: a query replaces it, a
 * purchase adds to it and a consume erases from it. activity must be set, by setActivity or
 * StartInAppBilling, before PurchaseItem is called, and StopInAppBilling drops the helper.
 */
package com.talrator.inappbillingunity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.List;

public class UnityAndroidInterface 
{
    private static final String TAG = "UnityAndroidInterface";
	/**
	 * Used as the context for starting SubActivity and for building the helper; if it is still
	 * null, the first StartInAppBilling fills it from UnityPlayer.currentActivity.
	 */
	private static Activity activity = null;
	/**
	 * The activity that hosts the running purchase flow; the purchase listener finishes it when
	 * the flow ends.
	 */
	private static Activity subactivity = null;
	/**
	 * Public so that SubActivity can pass onActivityResult to it. Null means billing was not
	 * started or was stopped, and purchaseItem, Consume and RestoreTransactions then do nothing.
	 */
	public static IabHelper mHelper = null;
	/**
	 * The local copy of owned purchases and SKU details. It stays null until the first successful
	 * query or purchase; Consume depends on it, and PurchaseToJSON reads prices from it.
	 */
	private static Inventory mInventory;
	static final int RC_REQUEST = 10001;

	/**
	 * Controls logDebug only; the Log.i calls in this class log whatever its value.
	 */
	public static boolean enableLog = false;
	
	/**
	 * skuList is a comma-separated list of product ids: "a,b" asks for details of a and b, while
	 * null queries owned purchases only. A second call while mHelper exists only logs, so the key
	 * and list from the first call stay in effect.
	 */
	static public void StartInAppBilling(final String base64EncodedPublicKey, final String skuList)
	{
		logDebug("StartInAppBilling");
		// setup the android activity
		if (UnityAndroidInterface.activity == null) 
		{
			Log.i(TAG, "activity is null setting to unity's activity");
			UnityAndroidInterface.activity = UnityPlayer.currentActivity;
		}

		if (mHelper != null)
			Log.i(TAG,"StartInAppBilling - billing already started!");
		else
		{
	        logDebug("Creating IAB helper.");
			// prepare a looper on this thread before creating the IAB helper
			try {
				// Looper.prepare throws when the thread already has a looper, and the empty catch
				// lets a repeated call or a call from such a thread go on.
				Looper.prepare(); 
			} catch (Throwable tl) {}
			
			mHelper = new IabHelper (activity.getApplicationContext(), base64EncodedPublicKey);

	        
	        // enable debug logging (for a production application, you should set this to false).
	        mHelper.enableDebugLogging(true);

	        // Setup finishes asynchronously, so its outcome reaches Unity only through the
	        // UnitySendMessage calls in this listener.
	        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
	        {
	            public void onIabSetupFinished(IabResult result) 
	            {
	                UnityAndroidInterface.logDebug("Setup finished.");
	                if (!result.isSuccess())
	                {
						// Oh noes, there was a problem.
	                    UnityAndroidInterface.logDebug("Problem setting up in-app billing: " + result);

						try {
							Gson gson = new Gson();
							// Gson serializes the whole IabResult, so the JSON keys are its field
							// names.
							String jsondata = gson.toJson(result, IabResult.class);
							UnityPlayer.UnitySendMessage("UnityGameObjectReceiver", "OnIabSetupError", jsondata);
						}
						catch (Throwable t)
						{
							logDebug("Error: " + t.getLocalizedMessage());
						}
	                    return;
	                }
					else
					{
						logDebug("Setup successful.");

						try {
							Gson gson = new Gson();
							String jsondata = gson.toJson(result, IabResult.class);
							UnityPlayer.UnitySendMessage("UnityGameObjectReceiver", "OnIabSetupFinished", jsondata);
						}
						catch (Throwable t)
						{
							logDebug("Error: " + t.getLocalizedMessage());
						}
					}
	                                
	                // Reached only after a successful setup, because the failure branch returned
	                // early.
	                UnityAndroidInterface.RestoreTransactions(skuList);
	            }
	        });
		}
    }
	
	// Listener that's called when a purchase flow finishes
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener =
			new IabHelper.OnIabPurchaseFinishedListener() 
    	{
        	public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
        	{
        		logDebug("Purchase finished: " + result + ", purchase: " + purchase);
                
                // A success result that carries a null purchase is reported to Unity as
                // OnPurchaseError too, with the result as JSON.
                if (result.isFailure() || purchase == null)
                {
                	logDebug("Error purchasing: " + result);
					try {
						Gson gson = new Gson();
						String jsondata = gson.toJson(result, IabResult.class);
						UnityPlayer.UnitySendMessage("UnityGameObjectReceiver", "OnPurchaseError", jsondata);
					}
					catch (Throwable t)
					{
						logDebug("Error: " + t.getLocalizedMessage());
					}

					// Closes the SubActivity that hosted the flow, so the game is in front again.
					subactivity.finish();
                    return;
                }
                else // purchase != null
                {
					// Remember all purchases in our inventory
					if (mInventory == null) mInventory = new Inventory();
					// Stored here so that a later Consume can find it by SKU without a new query.
					mInventory.addPurchase(purchase);

					Gson gson = new Gson();
					String jsondata = gson.toJson(purchase, Purchase.class);

					try {
						// Send the large body of the purchase in JSON to the managed level
						UnityPlayer.UnitySendMessage("UnityGameObjectReceiver", "OnPurchaseFinished", jsondata);
						// Two messages go out: first the full Purchase object as Gson serializes
						// it, then the flattened PurchaseInfo, whose price comes from mInventory.
						UnityPlayer.UnitySendMessage("UnityGameObjectReceiver", "OnPurchaseResponse", UnityAndroidInterface.PurchaseToJSON(purchase));
					}
					catch (Throwable t)
					{
						logDebug("onIabPurchaseFinished Error: " + t.getLocalizedMessage());
					}

                    UnityAndroidInterface.logDebug("Purchase successful.");
					subactivity.finish();
                }
        	}
	};

	/** Verbose logging */
	static void logDebug(String msg) 
   	{
   		// When enableLog is false, every message passed here is dropped.
   		if (enableLog)
   			Log.d(TAG,msg);
	}
   	
	
	static void enableInterfaceLog(boolean flag)
	{
		enableLog = flag;
	}
	
	public static void setActivity(Activity a){
		activity = a;
	}
	
	/**
	 * Starts SubActivity without reqCode or payloadString extras, so SubActivity reads a request
	 * code of 0 from Bundle.getInt and a null payload.
	 */
	public static void PurchaseItem(final String productId)
	{
		logDebug("PurchaseItem productId Only");
		Intent intent = new Intent(activity, SubActivity.class);
		intent.putExtra("productId", productId);
		try
		{
			activity.startActivity(intent);
		}
		catch (Exception ex)
		{
			logDebug("PurchaseItem error: " + ex.getLocalizedMessage());
		}
	}
	
	
	static public void PurchaseItem(final String productId, final String ireqCode, final String payloadString)
	{
		logDebug("PurchaseItem full parameter ");
		Intent intent = new Intent(activity, SubActivity.class);
		// Unity passes the request code as text. Text that is not a number throws
		// NumberFormatException here, outside the try, so the exception reaches the caller and no
		// activity starts.
		int reqCode = Integer.parseInt(ireqCode);
		intent.putExtra("productId", productId);
		intent.putExtra("reqCode", reqCode);
		intent.putExtra("payloadString", payloadString);
		
		try
		{
			activity.startActivity(intent);
		}
		catch (Exception ex)
		{
			logDebug("PurchaseItem error: " + ex.getLocalizedMessage());
		}
	}
	
	/**
	 * SubActivity.onCreate calls this with itself as act, so the purchase UI runs on top of that
	 * activity. flagEndAsync is called before every launch.
	 */
	static public void purchaseItem(final String productId, final int customRequestCode, final String payloadString, Activity act)
	{
		logDebug("PurchaseItem: " + productId);
		logDebug("PurchaseItem: " + customRequestCode);
		logDebug("PurchaseItem: " + payloadString);

        if (mHelper != null)
		{
			try
			{
				mHelper.flagEndAsync();
				// Stored before the launch so that mPurchaseFinishedListener can finish this
				// activity once the flow reports back.
				subactivity = act;
				// The result comes back through SubActivity.onActivityResult, then
				// mHelper.handleActivityResult, then mPurchaseFinishedListener.
				mHelper.launchPurchaseFlow(act, productId, customRequestCode, mPurchaseFinishedListener, payloadString);
			}
			catch (Exception ex)
			{
				logDebug("purchaseItem error: " + ex.getLocalizedMessage());
			}
		}
	}
	
	/**
	 * Consumes only a purchase already held in mInventory, looked up by SKU. Without a helper or
	 * an inventory the call is ignored; otherwise the result arrives in mConsumeFinishedListener.
	 */
	static public void Consume(final String productId)
	{
		logDebug("Consume: " + productId);
	
		if (mHelper != null && mInventory != null)
		{
			// Consume a purchase
	        try
	        {
	        	Purchase purchase = mInventory.getPurchase(productId);
	        
				if (purchase == null) 
					Log.i(TAG,"No purchases to consume!");
				else 
				{
					// Consume it
	        		mHelper.flagEndAsync();
	                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
	        }
	        catch (Exception ex)
	        {
	        	logDebug ("Consume error: " + ex.getLocalizedMessage());
	        }
		}
	}
	
   	// Called when consumption is complete
   	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() 
   	{
		public void onConsumeFinished(Purchase purchase, IabResult result) 
		{
			logDebug("Consumption finished. Purchase: " + purchase + ", result: " + result);

			if (result.isSuccess()) 
			{
				// successfully consumed, so drop it from our inventory and tell the managed level
				logDebug("Consumption successful. Provisioning.");
				// Erased by SKU, so Consume of the same id finds nothing until it is bought or
				// queried again.
				mInventory.erasePurchase(purchase.getSku());
				
				try 
				{
					UnityPlayer.UnitySendMessage("UnityGameObjectReceiver", "OnConsumeFinished", UnityAndroidInterface.PurchaseToJSON(purchase));
				}
				catch (Throwable t)
				{
					logDebug ("Error: " + t.getLocalizedMessage());
				} 
			}
			else
			{
				Gson gson = new Gson();
				String jsondata = gson.toJson(result, IabResult.class);
				
				logDebug("Error while consuming: " + result);
				try 
				{
					UnityPlayer.UnitySendMessage("UnityGameObjectReceiver", "OnConsumeError", jsondata);
				}
				catch (Exception ex) 
				{
					logDebug ("onConsumeFinished Error: " + ex.getLocalizedMessage());
				}
			}
			
			logDebug("End consumption flow.");
		}
	};
	
    // Listener that's called when we finish querying the items and subscriptions we own
    static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
    {
        // On failure it returns at once, leaving mInventory unchanged and sending nothing to
        // Unity.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
        {
            logDebug("Query inventory finished.");
            
            if (result.isFailure()) 
            	return;
            
            // update our in memory inventory
            mInventory = inventory;

            try
            {
            	Gson gson = new Gson();
				// Send back the full inventory object
    			String jsondata = gson.toJson(inventory, Inventory.class);
    			// Unity gets the full Inventory first, then one OnPurchaseResponse per owned
    			// purchase. The inner try lets one failed send skip only that purchase.
    			UnityPlayer.UnitySendMessage("UnityGameObjectReceiver", "OnQueryInventoryFinished", jsondata);
				
    			// We are only interested in purchases at the moment
				for(Purchase purchase : inventory.mPurchaseMap.values()) 
				{
					try
					{
						// Send each purchase as JSON to the managed level
						UnityPlayer.UnitySendMessage("UnityGameObjectReceiver", "OnPurchaseResponse", UnityAndroidInterface.PurchaseToJSON(purchase));
					}
					catch (Exception t)
					{
						logDebug("Error: " + t.getLocalizedMessage());
					}
				}
            }
            catch (Throwable t)
            {
                logDebug ("Error: " + t.getLocalizedMessage());
            }
        
            logDebug(  "Query inventory was successful.");
        }
    };

	/**
	 * Public, so Unity can call it again to re-query. The ids are split on commas with no
	 * trimming: "a, b" yields "a" and " b".
	 */
	public static void RestoreTransactions(final String skuList)
	{
		logDebug("RestoreTransactions");

		if (mHelper != null)
		{

			try {
				if (skuList == null) {
					mHelper.queryInventoryAsync(mGotInventoryListener);
				} else {
					String[] array = skuList.split(",");

					List<String> items = Arrays.asList(array);
					mHelper.queryInventoryAsync(true, items, mGotInventoryListener);
				}
			} catch (Exception ex) {
				logDebug("RestoreTransactions error: " + ex.getLocalizedMessage());
			}
		}
	}
		
	/**
	 * Flattens a Purchase for Unity. purchaseState is always "PURCHASED", and price stays "0"
	 * unless mInventory holds SkuDetails for the SKU. Any exception is logged, and the empty
	 * string is returned.
	 */
	static String PurchaseToJSON(final Purchase purchase)
    {
	    String jsondata = "";
	    
	    try
		 {
		    Gson gson = new Gson();
    	    PurchaseInfo pi = new PurchaseInfo();
    	    
    	    pi.orderId = purchase.getOrderId();
    	    pi.productId = purchase.getSku();
    	    pi.purchaseState = "PURCHASED";
    	    pi.purchasePayload = purchase.getDeveloperPayload();
    	    pi.signature = purchase.getSignature();
    	    pi.token = purchase.getToken();
    	    pi.originalJson = purchase.getOriginalJson();
    	    
    	    // Try to get the price for this item
			pi.price = "0";

    	    if (mInventory != null)
    		{
        	    SkuDetails skuDetail = mInventory.getSkuDetails(pi.productId);
        	    
        	    if (skuDetail != null)
        	    	pi.price = skuDetail.getPrice();
    		}
		    
    	    pi.purchaseTime = purchase.getPurchaseTime();
		    
			jsondata = gson.toJson(pi, PurchaseInfo.class);
		 }
		 catch (Throwable t)
		 {
			 logDebug ("PurchaseToJSON Error: " + t.toString());
		 } 
	    
	    return jsondata;
    }


	/**
	 * Disposes the helper and sets it to null, so the next StartInAppBilling builds a new one;
	 * mInventory and activity are kept. If the calling thread has a looper, it is told to quit.
	 */
	public static void StopInAppBilling() {
		// free the helper off
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
		if (Looper.myLooper() != null) {
			Looper.myLooper().quit();
		}
	}
	
}
