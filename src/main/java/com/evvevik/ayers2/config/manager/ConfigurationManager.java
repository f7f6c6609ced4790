package com.evvevik.ayers2.config.manager;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.ayers2.config.Configuration;

/**
 * Holds the Ayers configuration the connection classes read. It is the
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
