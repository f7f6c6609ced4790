package com.evvevik.stream.config.instance;

import com.evvevik.access.holder.AccessHolder;

/**
 * Process-wide holder whose rule ConnectionManager casts to StreamerConfig.
 */
public class ConfigSingleton extends AccessHolder{

	/**
	 * Created eagerly at class load, so getInstance never returns null.
	 */
	private static ConfigSingleton instance = new ConfigSingleton();
	
	public static ConfigSingleton getInstance () {
		return instance;
	} // End of Method getInstance
	
} // End of Class ConfigSingleton
