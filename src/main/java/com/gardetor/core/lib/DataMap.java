/*
 * A raw HashMap whose typed getters turn a missing or blank value into a default (empty string, 0
 * or false) instead of null. It is ordered by its "sort" entry, so lists of these maps can be
 * sorted with Collections.sort.
 */
package com.gardetor.core.lib;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.HashMap;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class DataMap extends HashMap implements Comparable<Object> {

    private static final long serialVersionUID = 1036355938050927689L;

    public final static String sort = "sort";

    @Override
    public int compareTo(Object object) {
        // Numeric values are compared as integers, so "9" comes before "10". Anything else is
        // compared as text, where "10" precedes "9". A missing sort entry reads as "", and an
        // argument that is not a DataMap throws ClassCastException.
        String s = getString(sort);
        String tcob = ((DataMap)object).getString(sort);
        if(Utils.isNumeric(s) && Utils.isNumeric(tcob)) return Integer.parseInt(s) - Integer.parseInt(tcob);
        else return s.compareTo(tcob);
    }

    public String getString(Object key){
        // Any stored object is read through String.valueOf.
        return get(key) == null ? "" : String.valueOf(get(key));
    }

    public int getInt(Object key){
        // The trim only decides blankness; the text is parsed untrimmed, so " 5" throws
        // NumberFormatException.
        return get(key) == null || getString(key).trim().isEmpty() ? 0 : Integer.parseInt(getString(key));
    }

    public long getLong(Object key){
        return get(key) == null || getString(key).trim().isEmpty() ? 0 : Long.parseLong(getString(key));
    }

    public boolean getBoolean(Object key) {
        // Boolean.parseBoolean is true only for "true" in any letter case, so "1" or "Y" read as
        // false.
        return get(key) == null || getString(key).trim().isEmpty() ? false : Boolean.parseBoolean(getString(key));
    }
}
