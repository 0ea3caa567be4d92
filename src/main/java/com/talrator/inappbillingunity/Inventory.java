package com.talrator.inappbillingunity;

import java.util.HashMap;
import java.util.Map;

/**
 * Products (with their details) and owned purchases, each by product id, as an inventory query
 * found them. Gson sends both maps to Unity in OnQueryInventoryFinished.
 */
public class Inventory
{
	Map<String,SkuDetails> mSkuMap = new HashMap<String,SkuDetails>();
	Map<String,Purchase> mPurchaseMap = new HashMap<String,Purchase>();
	
	public SkuDetails getSkuDetails(String sku)
	{
		return mSkuMap.get(sku);
	}
	
	public Purchase getPurchase(String sku)
	{
		return mPurchaseMap.get(sku);
	}
	
	public void erasePurchase(String sku)
	{
		mPurchaseMap.remove(sku);
	}
	
	void addSkuDetails(SkuDetails d)
	{
		mSkuMap.put(d.mSku, d);
	}
	
	void addPurchase(Purchase p)
	{
		mPurchaseMap.put(p.getSku(), p);
	}
}
