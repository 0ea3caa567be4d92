package com.talrator.inappbillingunity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

public class MainActivity extends Activity 
{	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		UnityAndroidInterface.setActivity(this);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	/**
	 * Passing null as the sku list makes the setup callback query the whole inventory instead of
	 * named products.
	 */
	public void onStartClick(View v)
	{
		// The app-specific public key from the Google Play developer console
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		// Billing starts only once per process, so later clicks log that it has already started
		// and do nothing.
		UnityAndroidInterface.StartInAppBilling(base64EncodedPublicKey, null);
	}
	
	// Called when the user clicks the Buy button
	public void onTestBuyClick(View v) 
	{
		Log.d("App", "TestBuy");
		// This overload puts only productId in the intent, so SubActivity reads reqCode as 0 and
		// the payload as null.
		UnityAndroidInterface.PurchaseItem("android.test.purchased");
    }

	// Called when the user clicks the cancelled test Buy button
	public void onTestBuyCancelClick(View v) 
	{
		Log.d("App", "onTestBuyCancelClick");
		UnityAndroidInterface.PurchaseItem("android.test.canceled");
    }

	public void onBuyClick(View v)
	{
		Log.d("App", "Buy");
		UnityAndroidInterface.PurchaseItem("com.stainsweeper.special1");
	}
	
	public void onConsumeClick(View v)
	{
		Log.d("App", "Consume");
		UnityAndroidInterface.Consume("android.test.purchased");
	}
	
}
