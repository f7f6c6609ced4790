package com.evvevik.access.holder;

import com.evvevik.access.AccessGate;
import com.evvevik.access.AccessRule;
import com.evvevik.access.error.LibraryImportException;
import com.evvevik.access.error.LibraryNotLoadedException;

/**
 * Holds one library configuration. init loads it when the rule permits the application's package
 * and broker; until then every read throws LibraryNotLoadedException.
 */
public class AccessHolder {

	private volatile AccessRule rule = null;

	public synchronized void init(AccessRule rule, byte environment, String packageName, int brokerId) throws LibraryImportException {
		AccessGate.load(rule, environment, packageName, brokerId);
		this.rule = rule;
	}

	public AccessRule getConfig() throws LibraryNotLoadedException {
		AccessRule loaded = rule;
		if (loaded == null) {
			throw new LibraryNotLoadedException(getClass().getSimpleName() + " is not loaded");
		}
		return loaded;
	}

	public AccessRule getRule() throws LibraryNotLoadedException {
		return getConfig();
	}

	public AccessRule getSettings() throws LibraryNotLoadedException {
		return getConfig();
	}

	public AccessRule instance() throws LibraryNotLoadedException {
		return getConfig();
	}
}
