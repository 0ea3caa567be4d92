/*
 * Runs one HTTP GET on its own thread. It encodes the parameters according to requestType, appends
 * them to the URL, reads the whole response body as text, then posts itself to the main looper
 * through NetworkManager's shared handler, where a MainThreadCallback receives it. The owning
 * NetworkManager supplies the context for the encoder and the stream for the connection. response
 * and completed are package-visible so the callback can read them after run ends. The result is
 * posted whether the request succeeded, timed out or failed.
 */
package com.igaworks.displayad.network;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.displayad.common.ParamEncoder;
import com.igaworks.displayad.common.ParamEncoderFactory;
import com.igaworks.util.IgawBase64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

class HttpGetThread extends Thread {
	

   private final String threadName = "GetHttpThread";
   private String param = "";
   // set when the request timed out
   boolean completed;
   String response = "";
   String url = "";
   String postData = "";
   int requestType;
   final NetworkManager owner;

   HttpGetThread(NetworkManager manager, int requestType, String url, String param, String postData) {
      this.owner = manager;
      this.requestType = requestType;
      this.url = url;
      this.param = param;
      this.postData = postData;
      this.completed = false;

   }

   private void postResult() {
      try {
         // The handler is a static on NetworkManager, created on first use on the main looper and
         // then shared by every request. Any exception while posting is swallowed, so that request
         // then produces no callback.
         if(NetworkManager.handler == null)
            NetworkManager.handler = new Handler(Looper.getMainLooper());
         NetworkManager.handler.post(new MainThreadCallback(this));
      } catch (Exception e) {
      }
   }

   @Override
   public void run() {
      super.run();
      InputStream stream = null;
      HttpURLConnection connection = null;
	   
	   try {
	      // Type 3 encrypts only postData, and types 1, 2 and 11 also encrypt param. Types 4 and 5
	      // only build the parameters, differing in the last flag. Any other type leaves
	      // encodedParams empty, so the URL is used unchanged.
	      ParamEncoder encoder = ParamEncoderFactory.getInstance(owner.context, false).createEncoder();
	      String encodedParams = "";
	      if(this.requestType == 3) {
	         encodedParams = IgawBase64.encodeString(encoder.encryptParams(owner.context, "", this.postData, true));
	      } 
	      else if(this.requestType == 1
	         || this.requestType == 2
	         || this.requestType == 11) {
	         encodedParams = IgawBase64.encodeString(encoder.encryptParams(owner.context, this.param, this.postData, true));
	      }	
	      else if(this.requestType == 4) {
	         encodedParams = IgawBase64.encodeString(encoder.buildParams(owner.context, "", this.postData, true));
	      }	      
	      else if(this.requestType == 5) {
	         encodedParams = IgawBase64.encodeString(encoder.buildParams(owner.context, "", this.postData, false));
	      }

	      this.url = this.url + encodedParams;
	      connection = (HttpURLConnection)new URL(this.url).openConnection();
	      connection.setRequestMethod("GET");
	      connection.setDoInput(true);
	      // The same 3000 ms limit applies to connecting and to each read. Exceeding it raises
	      // SocketTimeoutException, which sets completed.
	      int timeout = 3000;
	      connection.setReadTimeout(timeout);
	      connection.setConnectTimeout(timeout);
	      connection.setRequestProperty("User-Agent", System.getProperty("http.agent"));
	      // getStream may return null, in which case response keeps its initial empty string.
	      stream = owner.getStream(connection);
	      if(stream != null) {
	         StringBuilder builder = new StringBuilder();
	         BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

	         String line;
	         // readLine drops line terminators, so a body with several lines is joined with no
	         // separators.
	         while((line = reader.readLine()) != null) {
	            builder.append(line);
	         }

	         this.response = builder.toString();
	      }
	   } catch (SocketTimeoutException e) {
	      this.completed = true;
	   } catch (Exception e) {
	      e.printStackTrace();
		   
	   } finally {
		   
	      // The stream is closed before the connection is disconnected.
	      if(stream != null) {
	         try {
	            stream.close();
	         } catch (IOException e) {
	            e.printStackTrace();
	         }
	      }

	      if(Integer.parseInt(Build.VERSION.SDK) < 8) {
	    	  // API 8 미만에서는 keep-alive를 끈다
	         System.setProperty("http.keepAlive", "false");
	      }

	      if(connection != null)
	         connection.disconnect();
	   }

	   // This runs after the try block whatever its outcome, so the callback also sees a failed
	   // request: after a timeout, completed is true; after any other error, response keeps the
	   // value it had.
	   this.postResult();

   }
}
