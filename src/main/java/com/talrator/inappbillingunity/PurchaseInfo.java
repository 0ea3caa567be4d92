/*
 * A plain record of one purchase: PurchaseToJSON fills its fields and Gson serializes them; every
 * field starts empty or zero.
 */
package com.talrator.inappbillingunity;

public class PurchaseInfo
{
	public String orderId = "";
	public String productId = "";
	public String purchaseState = "";
	public String purchasePayload = "";
	public String signature = "";
	public String token= "";
	public String price= "";
	public String originalJson = "";
	public long purchaseTime = 0;
	
};
