/*
 * Creates one shared instance eagerly at class load and returns it from getInstance.
 */
package com.evvevik.config.holder;

import com.evvevik.access.holder.AccessHolder;

public class AppConfigHolder extends AccessHolder {
	
	public static AppConfigHolder getInstance() { return instance; }	
	
	private static AppConfigHolder instance = new AppConfigHolder();
}
