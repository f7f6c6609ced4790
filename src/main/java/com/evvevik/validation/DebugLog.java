/*
 * Writes a message through Android's error-level log when debugEnabled is set or the loaded
 * configuration's environment is not 2. A LibraryNotLoadedException is printed, not rethrown.
 */
package com.evvevik.validation;

import android.util.Log;

import com.evvevik.ebroker.config.Configuration;
import com.evvevik.ebroker.config.manager.ConfigurationManager;
import com.evvevik.access.error.LibraryNotLoadedException;

public class DebugLog {
	
	// When set, messages are logged even if the loaded environment is 2
	public static boolean debugEnabled = false;	
	
	public static final void debug(String tag, String message) {
		
		try {
			// The || short-circuits, so when debugEnabled is true the configuration is not read
			// and cannot throw.
			if (debugEnabled || ((Configuration) ConfigurationManager.getInstance().getLoadedConfiguration()).getEnvironment() != 2) {
				Log.e(tag, message);
			}
		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		}
	}
}
