package com.talrator.inappbillingunity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Transparent host for the purchase flow, so its onActivityResult receives the billing result.
 */
public class SubActivity extends Activity
{
	private static final String TAG = "SubActivity";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
		// getExtras() is non-null only because both PurchaseItem overloads always put productId. A
		// missing reqCode reads as 0 and a missing payloadString as null.
		String productId = getIntent().getExtras().getString("productId");
		int reqCode = getIntent().getExtras().getInt("reqCode");
		String payloadString = getIntent().getExtras().getString("payloadString");
		UnityAndroidInterface.purchaseItem(productId, reqCode, payloadString, SubActivity.this);
	}

    static final int RC_REQUEST = 10001;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		logDebug("onActivityResult(" + requestCode + "," + resultCode + "," + data);
		
		try
		{
			// Pass on the activity result to the helper for handling and close this transparent activity
			if (UnityAndroidInterface.mHelper == null)
			{
				logDebug("mHelper is null!");
				finish();
				return;
			}
			else if (!UnityAndroidInterface.mHelper.handleActivityResult(requestCode, resultCode, data)) 
			{
				logDebug("mHelper not handled...");
				// not handled, so handle it ourselves (here's where you'd
				// perform any handling of activity results not related to in-app
				// billing...
				super.onActivityResult(requestCode, resultCode, data);
				finish();
			}
			else
			{
				logDebug("onActivityResult handled by IABUtil.");
			}
		}
		catch (Throwable t)
		{
			logDebug("Error: " + t.getLocalizedMessage());
		}

		// Closes the activity on every path, including when handleActivityResult throws.
		finish();
	}
	
	/** Verbose logging */
	static void logDebug(String msg) 
	{
		Log.d(TAG, msg);
	}
}
