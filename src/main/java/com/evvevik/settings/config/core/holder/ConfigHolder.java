package com.evvevik.settings.config.core.holder;

/**
 * The name under which MainApplication loads the settings service configuration. It is the
 * holder that the settings transport reads.
 */
public class ConfigHolder {

	private ConfigHolder() {
	}

	public static com.evvevik.j.settings.holder.ConfigHolder getInstance() {
		return com.evvevik.j.settings.holder.ConfigHolder.getInstance();
	}
}
