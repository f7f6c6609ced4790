package com.evvevik.cipher;

import android.util.Log;

import com.evvevik.config.AppSettings;
import com.evvevik.config.app.AppSingleton;
import com.evvevik.access.error.LibraryNotLoadedException;

/**
 * Writes at error level.
 */
public class DebugLog {
	public static boolean verbose = false;

	// Logs unless the configured kind is 2, in which case only when verbose is set.
	public final static void log(final String tag, final String text) {
		try {
			if (((AppSettings) AppSingleton.getInstance().getRule()).getKind() != 2 || verbose) {
				// If the settings library is not loaded, nothing is logged and only the
				// exception's stack trace is printed.
				Log.e(tag, text);
			}
		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		}	
	}
}
