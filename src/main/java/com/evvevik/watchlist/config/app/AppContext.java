/*
 * Creates one AppContext when the class loads and hands it out through getInstance.
 */
package com.evvevik.watchlist.config.app;

import com.evvevik.access.holder.AccessHolder;

public class AppContext extends AccessHolder{

	private static AppContext instance = new AppContext();
	
	public static AppContext getInstance(){
		return instance;
	}
	
}
