/*
 * Creates one AccessHolder subclass instance when the class loads, and getInstance returns that
 * same object to every caller.
 */
package com.evvevik.config.app;

import com.evvevik.access.holder.AccessHolder;

public class AppSingleton extends AccessHolder {
	
	private static AppSingleton instance = new AppSingleton();
	
	public static AppSingleton getInstance() {
		return instance;
	}

}
