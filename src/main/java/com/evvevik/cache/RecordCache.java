/*
 * Keeps one ErrorCodeException per reason code in a concurrent map behind a lazily created shared
 * instance.
 */
package com.evvevik.cache;

import com.evvevik.error.ErrorCodeException;

import java.util.concurrent.ConcurrentHashMap;

public class RecordCache {

	private static RecordCache instance = null;
	private ConcurrentHashMap<Integer, ErrorCodeException> records = null;
	
	public RecordCache(){
		records = new ConcurrentHashMap<Integer, ErrorCodeException>();
	}
	
	public static synchronized RecordCache getInstance(){
		if (instance == null)
			instance = new RecordCache();
		return instance;
	}
	
	/**
	 * Builds and stores the exception the first time a code is asked for; later calls for that
	 * code return the same stored object.
	 */
	public ErrorCodeException getRecord(int reasonCode){
		ErrorCodeException eCode = records.get(reasonCode);
		if (eCode == null){
			eCode = new ErrorCodeException(reasonCode);
			records.put(reasonCode, eCode);
		}
		return eCode;
	}	
		
}
