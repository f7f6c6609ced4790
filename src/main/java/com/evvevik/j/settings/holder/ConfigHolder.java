package com.evvevik.j.settings.holder;

import com.evvevik.access.AccessRule;
import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.access.holder.AccessHolder;

/**
 * Holds the settings service configuration; MainApplication loads it.
 */
public class ConfigHolder extends AccessHolder {

	private static ConfigHolder instance = new ConfigHolder();

	public static ConfigHolder getInstance() {
		return instance;
	}

	/**
	 * The loaded configuration, or null while none is loaded.
	 */
	public AccessRule get() {
		try {
			return getConfig();
		} catch (LibraryNotLoadedException e) {
			return null;
		}
	}
}
