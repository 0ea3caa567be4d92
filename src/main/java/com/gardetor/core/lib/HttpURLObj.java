package com.gardetor.core.lib;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpURLObj 
{
	/**
	 * 驗證連線用網址
	 * @return 1 on HTTP 200, otherwise the response code; -1 on error, 0 for an empty URL
	 */
	public int isConnected(String fullurl)
	{
		// Connect and read timeouts default to 5000 ms.
		return isConnected(fullurl, 5000);
	}
	
	/**
	 * 驗證連線用網址
	 * @return 1 on HTTP 200, otherwise the response code; -1 on error, 0 for an empty URL
	 */
	public int isConnected(String fullurl, int timeout) 
	{
		int result = 0;
		
		if(fullurl != null && !fullurl.isEmpty()) 
		{
			HttpURLConnection connection = null;
			
			try {
				
				URL myUrl = new URL(fullurl);
				
				connection = (HttpURLConnection)myUrl.openConnection();
				connection.setConnectTimeout(timeout);
				connection.setReadTimeout(timeout);
				connection.connect();
				
				int code = connection.getResponseCode();
				// HTTP 200 becomes 1 so success is one value; other codes pass through, -1 means
				// an exception and 0 an empty or null URL.
				if (code == 200) 
				{
					result = 1;
				} else {
					result = code;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				result = -1;
			} finally {
				
				if(connection != null) {
					// Disconnect runs on success and on exception.
					connection.disconnect();
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Read Web Content.
	 * 
	 * @param fullurl
	 * @param userAgent
	 * @param timeout
	 *        Set timeout value in milliseconds.
	 * @return resultText
	 */
	public String read(String fullurl, String userAgent, int timeout) 
	{
		String responseData = "";
		
		if (fullurl != null && !fullurl.isEmpty()) 
		{
			HttpURLConnection con = null;
			
			try {
				
				URL webobj = new URL(fullurl);

				con = (HttpURLConnection) webobj.openConnection();
				con.setRequestProperty("User-Agent", userAgent);
				con.setDoOutput(true);
				con.setRequestMethod("POST");
				con.setConnectTimeout(timeout);
				con.setReadTimeout(timeout);
				con.connect();
				
				int code = con.getResponseCode();
				// Any status other than 200 returns the same empty string as a failure.
				if (code == 200) {
					
					// Read Response Text.
					BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
					StringBuffer Buffer = new StringBuffer();
					String inputLine = null;

					// readLine drops line terminators, so multi-line bodies come back joined with
					// no newlines.
					while ((inputLine = in.readLine()) != null) {
						Buffer.append(inputLine);
					}

					in.close();
					
					responseData = Buffer.toString();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				responseData = "";
			} finally {
				
				if(con != null) {
					con.disconnect();
				}
			}
		}
		
		return responseData;
	}
}
