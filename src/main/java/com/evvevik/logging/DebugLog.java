package com.evvevik.logging;

import android.util.Log;

import com.evvevik.ayers2.config.manager.ConfigurationManager;
import com.evvevik.access.error.LibraryNotLoadedException;

/**
 * Wrapper class over Android log for error logs.
 */
public class DebugLog
{
    /** When set, errors are logged whatever the configured environment. */
    public static boolean forceLogging = false;


    /**
     * Logs an error message when the configured environment is not 2, or when logging is forced.
     *
     * @param tag Log tag
     * @param msg Log message
     */
    public static final void logError(String tag, String msg)
    {
        try {
            // The configuration is read before forceLogging is checked, so if that read throws,
            // nothing is logged even when logging is forced.
            if(ConfigurationManager.getInstance().getLoadedConfiguration().getEnvironment() != 2 || forceLogging)
            {
                Log.e(tag, msg);
            }
        }
        catch (LibraryNotLoadedException e) {
            // The original message is dropped here; only the exception's stack trace is printed.
            e.printStackTrace();
        }
    }
}
