package com.evvevik.access.error;

/**
 * Thrown when a library configuration may not be loaded by this application package or broker.
 */
public class LibraryImportException extends Exception {

	private static final long serialVersionUID = 1L;

	public LibraryImportException(String message) {
		super(message);
	}
}
