package com.evvevik.access;

import com.evvevik.access.error.LibraryImportException;

/**
 * Applies a rule's package and broker restriction for the holders.
 */
public final class AccessGate {

	private AccessGate() {
	}

	public static void load(AccessRule rule, byte environment, String packageName, int brokerId) throws LibraryImportException {
		if (rule == null || !rule.permits(packageName, brokerId)) {
			throw new LibraryImportException("library not licensed for " + packageName + " / " + brokerId);
		}
		rule.setEnvironment(environment);
	}
}
