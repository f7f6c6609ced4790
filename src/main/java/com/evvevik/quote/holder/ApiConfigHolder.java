/*
 * Holds one eagerly created instance returned by getInstance(); the public constructor still
 * permits more instances.
 */
package com.evvevik.quote.holder;

import com.evvevik.access.holder.AccessHolder;

public class ApiConfigHolder extends AccessHolder {

	private static ApiConfigHolder instance = new ApiConfigHolder();
	
	public ApiConfigHolder() {
		
	}
	
	public static ApiConfigHolder getInstance() {
		return instance;
	}
	
}
