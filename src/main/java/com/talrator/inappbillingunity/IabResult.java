package com.talrator.inappbillingunity;

/**
 * Outcome of a billing operation: the billing service's response code (0 is success) or one of
 * IabHelper's own negative codes, with a message. Gson sends these two fields to Unity.
 */
public class IabResult
{
	int mResponse;
	String mMessage;
	
	public IabResult(int response, String message)
	{
		mResponse = response;
		mMessage = message + " (response: " + response + ")";
	}
	
	public boolean isSuccess()
	{
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}
	
	public boolean isFailure()
	{
		return !isSuccess();
	}
	
	public String toString()
	{
		return "IabResult: " + mMessage;
	}
}
