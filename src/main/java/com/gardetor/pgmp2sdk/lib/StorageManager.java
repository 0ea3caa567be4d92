/*
 * Saves, loads and removes named string values, choosing the backend again on every call. It uses
 * the external-storage helper when that helper reports writable storage, and otherwise uses shared
 * preferences through the given Context. The one instance comes from a lazily loaded holder and
 * keeps both helpers for its whole lifetime. Each method catches any exception, prints its stack
 * trace, and returns false or null instead of throwing.
 */
package com.gardetor.pgmp2sdk.lib;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("NewApi")
public class StorageManager {

    public final String NAME_SAVE_GUID = "saveGuidInfo";

    private ExternalStorageUtils externalStorageUtils;
    private SharedPreferencesUtils sharedPreferencesUtils;

    /**
     * Holder idiom: the JVM initializes this class, and so builds the instance, only on the first
     * getInstance call, and class initialization makes sure just one instance is created even
     * across threads.
     */
    private static class Singleton {
        private static final StorageManager instance = new StorageManager();
    }

    /**
     * Private, so the holder above is the only place an instance is made; both helper singletons
     * are fetched once here and never swapped.
     */
    private StorageManager(){
        externalStorageUtils = ExternalStorageUtils.getInstance();
        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
    }

    public static StorageManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Returns false without touching storage when name is null or empty, when encdata is null, or
     * when storage is not writable and ctx is null. An empty encdata still gets written, for
     * example write("k", "", null) with writable storage goes to the external helper.
     */
    public boolean write(String name, String encdata, Context ctx) {
        boolean sw = false;
        try{
            if((name != null && !name.isEmpty()) && encdata != null){
                if(externalStorageUtils.isExternalStorageWritable()){
                    sw = externalStorageUtils.write(name, encdata);
                }else{
                    if(ctx != null){
                        sw = sharedPreferencesUtils.write(name, encdata, ctx);
                    }
                }
            }
        }catch (Exception e){
            sw = false;
            e.printStackTrace();
        }
        return sw;
    }

    /**
     * The store is picked from the storage state at call time, so a value is found only in the
     * store that state selects. Null means not found, a null or empty name, no ctx in the fallback
     * case, or a caught exception.
     */
    public String read(String name, Context ctx) {
        String rt = null;
        try{
            if(name != null && !name.isEmpty()){
                if(externalStorageUtils.isExternalStorageWritable()){
                    rt = externalStorageUtils.read(name);
                }else{
                    if(ctx != null){
                        rt = sharedPreferencesUtils.read(name, ctx);
                    }
                }
            }
        }catch (Exception e){
            rt = null;
            e.printStackTrace();
        }
        return rt;
    }

    public boolean removeAll(String name, Context ctx) {
        boolean sw = false;
        try{
            if(name != null && !name.isEmpty()){
                if(externalStorageUtils.isExternalStorageWritable()){
                    sw = externalStorageUtils.delete(name);
                }else{
                    if(ctx != null){
                        sw = sharedPreferencesUtils.removeAll(name, ctx);
                    }
                }
            }
        }catch (Exception e){
            sw = false;
            e.printStackTrace();
        }
        return sw;
    }
}
