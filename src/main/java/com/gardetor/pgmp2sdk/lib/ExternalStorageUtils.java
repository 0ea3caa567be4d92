/*
 * Reads, writes and deletes small text files in a fixed subdirectory of the device's shared
 * external storage. write, read and delete each rebuild the directory path from
 * Environment.getExternalStorageDirectory plus saveDirPath and call createDirectory first, so even
 * a read or a delete creates the directory if it is absent. Failures come back as false or an
 * empty string rather than as exceptions. Members are protected, so only same-package or subclass
 * code reaches the single instance.
 */
package com.gardetor.pgmp2sdk.lib;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class ExternalStorageUtils {
	private static class Singleton {
		private static final ExternalStorageUtils instance = new ExternalStorageUtils();
	}
	
	/**
	 * Appended to the storage root by string concatenation, which is why it starts with a slash.
	 */
	private final String saveDirPath;
	
	protected static ExternalStorageUtils getInstance(){
		return Singleton.instance;
	}
	
	private ExternalStorageUtils(){
		saveDirPath = "/com.gardetor/pgmp2sdk";
	}

	/* Checks if external storage is available for read and write */
	protected boolean isExternalStorageWritable() {
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        return true;
	    }
	    return false;
	}

	/* Checks if external storage is available to at least read */
	protected boolean isExternalStorageReadable() {
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state) ||
	        Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        return true;
	    }
	    return false;
	}

	/**
	 * Overwrites any existing file with the bytes of encdata in the platform default charset. A
	 * null or empty name or data returns false without touching storage, as does a directory that
	 * can't be created or an IOException.
	 */
	protected boolean write(String name, String encdata)
    {
        boolean sw = false;
        try {
        	if(name != null && !name.isEmpty() && encdata != null && !encdata.isEmpty()){
	        	String path = Environment.getExternalStorageDirectory() + saveDirPath;
	        	if(createDirectory(path)){
		            File file = new File(path, name);
		     
		            try (FileOutputStream fos = new FileOutputStream(file)) {
		            	fos.write(encdata.getBytes());
		            }
		            
		            sw = true;
	        	}
        	}
        } catch (IOException e) {
        	e.printStackTrace();
        	sw = false;
        }
        return sw;
    }
	
	/**
	 * Returns the whole file with its line breaks removed, because readLine drops terminators; a
	 * file holding "ab\ncd" reads back as "abcd". A missing file, a null or empty name, or an
	 * IOException all give an empty string.
	 */
	protected String read(String name)
    {
        try {
        	String encdata = "";
        	if(name != null && !name.isEmpty()){
	        	String path = Environment.getExternalStorageDirectory() + saveDirPath;
	        	if(createDirectory(path)){
	        		if(this.isFileExists(path, name)){
	        			File file = new File(path, name);
	        		     
			            StringBuilder sb = new StringBuilder();
			            try (BufferedReader in = new BufferedReader(new FileReader(file))) {
				        if (in != null) {
				        	String s;
				            while ((s = in.readLine()) != null) {
				            	sb.append(s);
				            }
				        }
			            }
				        
				        encdata = sb.toString();
	        		}
	        	}
        	}
    		return encdata;
        } catch (IOException e) {
        	e.printStackTrace();
    		return "";
        }
    }
	
	/**
	 * Returns true only when the file existed and File.delete succeeded.
	 */
	protected boolean delete(String name){
		boolean sw = false;
		
		if(name != null && !name.isEmpty()){
        	String path = Environment.getExternalStorageDirectory() + saveDirPath;
        	if(createDirectory(path)){
        		if(this.isFileExists(path, name)){
        			File file = new File(path, name);
        		    
        			sw = file.delete();
        		}
        	}
    	}
		
		return sw;
	}

	protected boolean isFileExists(String path, String fileName)
    {
        boolean sw = false;
        
        if(path != null && !path.isEmpty() && fileName != null && !fileName.isEmpty()){
	        String fullFilePath = path + "/" + fileName;
	        File f = new File(fullFilePath);
	        // isFile already implies existence, so a directory with that name counts as absent.
	        if (f.isFile() && f.exists()) sw = true;
        }
        
        return sw;
    }
	
	/**
	 * Returns true when path already exists, whatever kind of entry it is, or when mkdirs creates
	 * it along with any missing parents.
	 */
	protected boolean createDirectory(String path)
    {
        boolean sw = false;
        
        if(path != null && !path.isEmpty()){
        	File f = new File(path);
	        if (!f.exists()) {
	            if (f.mkdirs())
	                sw = true;
	        } else sw = true;
        }

        return sw;
    }
}
