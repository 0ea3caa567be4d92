/*
 * Wraps one purchase record: the constructor keeps the raw JSON text and the signature exactly as
 * passed and copies five values out of the parsed JSON, and the getters only read the fields back,
 * since nothing in the class changes them after construction.
 */
package com.talrator.inappbillingunity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned in-app product: the billing service's purchase data (JSON) and its signature. Gson
 * sends these fields to Unity in OnPurchaseFinished.
 */
public class Purchase
{
	String mOrderId;
	String mSku;
	long mPurchaseTime;
	String mDeveloperPayload;
	String mToken;
	String mOriginalJson;
	String mSignature;
	
	Purchase(String jsonPurchaseInfo, String signature) throws JSONException
	{
		mOriginalJson = jsonPurchaseInfo;
		// A malformed string throws JSONException out of the constructor, but well-formed JSON
		// with missing keys still succeeds, because optString gives an empty string and optLong
		// gives 0 for an absent name.
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		mPurchaseTime = o.optLong("purchaseTime");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
		mSignature = signature;
	}
	
	public String getOrderId() { return mOrderId; }
	public String getSku() { return mSku; }
	public long getPurchaseTime() { return mPurchaseTime; }
	public String getDeveloperPayload() { return mDeveloperPayload; }
	public String getToken() { return mToken; }
	public String getOriginalJson() { return mOriginalJson; }
	public String getSignature() { return mSignature; }
}
