/*
 * Lazily creates one shared ErrorHolder, which in turn lazily creates one IllegalArgumentException
 * that every getError caller receives.
 */
package com.evvevik.quote.error;

public class ErrorHolder
{
	private static ErrorHolder instance = null;
	
	private IllegalArgumentException error = null;
	
	/**
	 * Synchronized so threads racing on the first call still get a single instance.
	 */
	public static synchronized ErrorHolder getInstance()
	{
		if (instance == null)
			instance = new ErrorHolder();
		
		return instance;
	}
	
	public synchronized IllegalArgumentException getError()
	{
		if (error == null)
			error = new IllegalArgumentException();
		
		return error;
	}
}
