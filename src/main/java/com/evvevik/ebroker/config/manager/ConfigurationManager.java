package com.evvevik.ebroker.config.manager;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.ebroker.config.Configuration;

/**
 * Holds the EBroker configuration the connection classes read. It is the
 * configuration with its default values.
 */
public class ConfigurationManager {

	private static final ConfigurationManager instance = new ConfigurationManager();

	private final Configuration configuration = new Configuration();

	public static ConfigurationManager getInstance() {
		return instance;
	}

	public Configuration getLoadedConfiguration() throws LibraryNotLoadedException {
		return configuration;
	}
}
