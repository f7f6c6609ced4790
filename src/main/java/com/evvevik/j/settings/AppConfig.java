package com.evvevik.j.settings;

import com.evvevik.access.AccessRule;

/**
 * Addresses and timeouts of the mobile settings service: device registration, token update and
 * the per-user application settings.
 */
public class AppConfig extends AccessRule {

	public final String registerDeviceUrl = "http://127.0.0.1:18106/XmlServices/Mobile/RegisterDevice".intern();
	public final String tokenUpdateUrl = "http://127.0.0.1:18106/XmlServices/Mobile/UpdateDeviceToken".intern();
	public final String getSettingUrl = "http://127.0.0.1:18106/XmlServices/Mobile/GetAppSetting".intern();
	public final String updateSettingUrl = "http://127.0.0.1:18106/XmlServices/Mobile/UpdateAppSetting".intern();

	/**
	 * Both in milliseconds.
	 */
	public final int connectTimeout = 60000;
	public final int readTimeout = 60000;

	public AppConfig() {
		super((byte) 3, (byte) 2, null);
	}
}
