/*
 * Singleton that keeps small texts in private preferences files, one file per name; Pgmp2Sdk keeps
 * its per-app agreement flag here.
 */
package com.gardetor.pgmp2sdk.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps one text per preferences file: the file `name` holds it under the key `name`.
 */
public class SharedPreferencesUtils {
	private static class Singleton {
		private static final SharedPreferencesUtils instance = new SharedPreferencesUtils();
	}

	private SharedPreferencesUtils(){
	}

	public static SharedPreferencesUtils getInstance(){
		return Singleton.instance;
	}

	private SharedPreferences getPreferences(String name, Context ctx){
		return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * 저장된 텍스트 (없으면 "")
	 */
	public String read(String name, Context ctx){
		return getPreferences(name, ctx).getString(name, "");
	}

	public boolean write(String name, String text, Context ctx){
		// commit writes synchronously and returns whether the write succeeded.
		return getPreferences(name, ctx).edit().putString(name, text).commit();
	}

	public boolean removeAll(String name, Context ctx){
		// clear empties the whole file, which for this class means its single text.
		return getPreferences(name, ctx).edit().clear().commit();
	}

	/**
	 * Unlike the other methods, this takes explicit keys, so it can drop keys other than name; a
	 * null keys array throws NullPointerException in the loop.
	 */
	public boolean remove(String name, String[] keys, Context ctx){
		SharedPreferences.Editor editor = getPreferences(name, ctx).edit();
		for (String key : keys) {
			editor.remove(key);
		}
		return editor.commit();
	}
}
