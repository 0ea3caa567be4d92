/*
 * Turns JSON text into json-simple objects and arrays, or into DataMap instances, and returns null
 * whenever the input is null, empty or not parsable. Each DataMap overload looks up a key, reads
 * its value with getString and passes it to the matching String overload, so both forms behave the
 * same. Conversion to DataMap goes text, then JSONObject, then a key-by-key copy.
 */
package com.gardetor.core.lib;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class JSONObjectUtils 
{
	/**
	 * Returns null when the map is null or empty, or when the key has no value.
	 */
	public static JSONObject parsingJSON(DataMap paramMap, String key)
	{
		JSONObject jsonObj = null;
		
		if(paramMap != null && paramMap.size() > 0)
		{
			if(paramMap.get(key) != null)
			{
				jsonObj = parsingJSON(paramMap.getString(key));
			}
		}
		
		return jsonObj;
	}
	
	public static JSONObject parsingJSON(String jsonText)
	{
		JSONObject jsonObj = null;
		
		if(jsonText != null && !jsonText.isEmpty())
		{
			try 
			{
				JSONParser jsonParser = new JSONParser();
				
				// Only ParseException is caught, so text whose top level is an array makes this
				// cast throw to the caller.
				jsonObj = (JSONObject)jsonParser.parse(jsonText);
			} 
			catch (ParseException e) 
			{
				// A parse error is printed and null is returned.
				e.printStackTrace();
			}
		}
		
		return jsonObj;
	}
	
	public static JSONArray parsingJSONArray(DataMap paramMap, String key)
	{
		JSONArray jsonObj = null;
		
		if(paramMap != null && paramMap.size() > 0)
		{
			if(paramMap.get(key) != null)
			{
				jsonObj = parsingJSONArray(paramMap.getString(key));
			}
		}
		
		return jsonObj;
	}
	
	public static JSONArray parsingJSONArray(String jsonText)
	{
		JSONArray jsonObj = null;
		
		if(jsonText != null && !jsonText.isEmpty())
		{
			try 
			{
				JSONParser jsonParser = new JSONParser();
				
				jsonObj = (JSONArray)jsonParser.parse(jsonText);
			} 
			catch (ParseException e) 
			{
				e.printStackTrace();
			}
		}
		
		return jsonObj;
	}
	
	public static List<DataMap> castJSONArrayToListMap(String jsonText)
	{
		List<DataMap> listMap = null;
		
		if(jsonText != null && !jsonText.isEmpty())
		{
			JSONArray jsonArr = parsingJSONArray(jsonText);
			
			if(jsonArr != null && jsonArr.size() > 0)
			{
				listMap = new ArrayList<DataMap>();
				
				for (int i = 0; i < jsonArr.size(); i++) 
				{
					// Each element is cast to JSONObject; objects that are null or empty are
					// skipped, so the list can be shorter than the array.
					DataMap dMap = castJSONObjectToDataMap((JSONObject)jsonArr.get(i));
					
					if(dMap != null && dMap.size() > 0)
					{
						listMap.add(dMap);
					}
				}
			}
		}
		
		// Stays null when the text is empty, does not parse or holds an empty array.
		return listMap;
	}
	
	public static DataMap castJSONObjectToDataMap(JSONObject jsonObj)
	{
		DataMap dMap = null;
		
		if(jsonObj != null && jsonObj.size() > 0)
		{
			dMap = new DataMap();
			
			for (Object obj : jsonObj.keySet()) 
			{
				String key = (String)obj;
				
				// Values are copied as they are, so nested objects and arrays keep their
				// json-simple types.
				dMap.put(key, jsonObj.get(key));
			}
		}
		
		return dMap;
	}
	
	public static DataMap parsingJSONTextToDataMap(DataMap paramMap, String key)
	{
		DataMap dMap = null;
		
		if(paramMap != null && paramMap.size() > 0)
		{
			if(paramMap.get(key) != null)
			{
				dMap = parsingJSONTextToDataMap(paramMap.getString(key));
			}
		}
		
		return dMap;
	}
	
	public static DataMap parsingJSONTextToDataMap(String jsonText)
	{
		DataMap dMap = null;
		
		if(jsonText != null && !jsonText.isEmpty())
		{
			JSONObject jsonObj = parsingJSON(jsonText);
			
			// Text such as {} yields null rather than an empty map.
			if(jsonObj != null && jsonObj.size() > 0)
			{
				dMap = castJSONObjectToDataMap(jsonObj);
			}
		}
		
		return dMap;
	}
}
