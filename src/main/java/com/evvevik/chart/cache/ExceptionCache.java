/*
 * Hands out shared exception objects: getMissingParameter keeps one MissingParameterException per
 * parameter name in a map, and getIllegalArgument keeps a single IllegalArgumentException, so
 * repeated failures throw the same instance.
 */
package com.evvevik.chart.cache;

import com.evvevik.chart.error.ChartException;
import com.evvevik.chart.error.MissingParameterException;

import java.util.HashMap;

public class ExceptionCache {
	private static ExceptionCache instance = null;

	private HashMap<String, MissingParameterException> cache = null;
	private ChartException chartException = null;
	private IllegalArgumentException illegalArgument = null;

	private ExceptionCache() {
		cache = new HashMap<String, MissingParameterException>();
	}

	public static ExceptionCache getInstance() {
		if (instance == null) {
			instance = new ExceptionCache();
		}
		return instance;
	}

	/**
	 * Looks the name up first and only builds and stores an exception on a miss; a null name is a
	 * valid HashMap key and yields a message ending in null.
	 */
	public synchronized MissingParameterException getMissingParameter(final String paramName) {
		MissingParameterException exception = cache.get(paramName);
		if (exception == null) {
			exception = new MissingParameterException(paramName);
			cache.put(paramName, exception);
		}
		return exception;
	}

	public synchronized IllegalArgumentException getIllegalArgument() {
		if (illegalArgument == null) {
			illegalArgument = new IllegalArgumentException();
		}
		return illegalArgument;
	}
}
