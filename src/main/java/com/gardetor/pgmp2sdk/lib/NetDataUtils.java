/*
 * Converts JSON objects to and from AES-encrypted text through the Cryptology helpers, with an
 * optional URL-encoding layer between the JSON text and the ciphertext; the two-argument overloads
 * turn that layer on. Encryption URL-encodes and then encrypts, while decryption decrypts and then
 * URL-decodes, so both sides must use the same flag.
 */
package com.gardetor.pgmp2sdk.lib;

import android.annotation.TargetApi;

import com.gardetor.core.lib.Cryptology;
import com.gardetor.core.lib.JSONObjectUtils;
import com.gardetor.core.lib.Utils;

import org.json.simple.JSONObject;

@TargetApi(9)
public class NetDataUtils {
	public static JSONObject decryptJson(String aeskey, String encryptedText){
		return decryptJson(aeskey, encryptedText, true);
	}
	
	public static JSONObject decryptJson(String aeskey, String encryptedText, boolean isUrlDecode){
		JSONObject jsonObj = null;
		
		try{
			String jsonText = Cryptology.aesDecrypt(aeskey, encryptedText);
			if(isUrlDecode) jsonText = Utils.urlDecode(jsonText);
			// Returns null on failure: an empty decrypted text, a parse error, or any exception
			// from decryption or decoding.
			if(jsonText != null && !jsonText.isEmpty()){
				jsonText = jsonText.trim();
				
				try {
					jsonObj = JSONObjectUtils.parsingJSON(jsonText);
				} catch (Exception e) {
					jsonObj = null;
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			jsonObj = null;
			e.printStackTrace();
		}
		
		return jsonObj;
	}
	
	public static String encryptJson(String aeskey, JSONObject jsonObj){
		return encryptJson(aeskey, jsonObj, true);
	}
	
	public static String encryptJson(String aeskey, JSONObject jsonObj, boolean isUrlEncode){
		String encryptedText = "";
		
		// A null or empty object gives an empty string, and so does any exception during encoding
		// or encryption.
		if(jsonObj != null && jsonObj.size() > 0){
			String jsonText = "";
			try{
				jsonText = jsonObj.toJSONString();
				if(isUrlEncode && jsonText != null && !jsonText.isEmpty()) jsonText = Utils.urlEncode(jsonText);
				encryptedText = Cryptology.aesEncrypt(aeskey, jsonText);
			}catch(Exception e){
				encryptedText = "";
				e.printStackTrace();
			}
		}
		
		return encryptedText;
	}
}
