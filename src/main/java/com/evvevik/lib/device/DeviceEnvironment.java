package com.evvevik.lib.device;

import android.os.Build;

/**
 * The device the app runs on, taken once at start-up, before anything else
 * (BaseApplication.onCreate).
 */
public class DeviceEnvironment {

	private static String description = null;

	public static void init() {
		if (description == null) {
			description = Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ", API " + Build.VERSION.SDK_INT + ")";
		}
	}
}
