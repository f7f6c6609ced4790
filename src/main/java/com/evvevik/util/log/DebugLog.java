package com.evvevik.util.log;

import android.util.Log;

public class DebugLog {
    // Error messages are only logged while this is set
    public static boolean enabled;

    /**
     * Drops the message without logging unless enabled is set.
     */
    public static void e(String src, String msg) {
        if (enabled) Log.e(src, msg);
    }
}
