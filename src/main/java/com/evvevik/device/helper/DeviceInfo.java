package com.evvevik.device.helper;

import android.content.Context;
import android.provider.Settings;

/**
 * Identity of this device as the broker sees it when binding devices.
 */
public class DeviceInfo {

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
