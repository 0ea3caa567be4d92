package com.talrator.inappbillingunity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as one DETAILS_LIST entry of the billing service describes it.
 */
public class SkuDetails
{
	String mSku;
	String mPrice;
	
	SkuDetails(String json) throws JSONException
	{
		JSONObject o = new JSONObject(json);
		mSku = o.optString("productId");
		mPrice = o.optString("price");
	}
	
	public String getPrice()
	{
		return mPrice;
	}
}
