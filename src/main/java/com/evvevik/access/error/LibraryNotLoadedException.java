package com.evvevik.access.error;

/**
 * Thrown when a library configuration is read before its holder was loaded.
 */
public class LibraryNotLoadedException extends Exception {

	private static final long serialVersionUID = 1L;

	public LibraryNotLoadedException(String message) {
		super(message);
	}
}
