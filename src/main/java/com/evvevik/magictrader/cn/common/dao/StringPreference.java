/*
 * String preference that passes its key and default straight to Preference.
 */
package com.evvevik.magictrader.cn.common.dao;

public class StringPreference extends Preference<String> {

	public StringPreference(SettingKey key, String defaultValue) {
		super(key, defaultValue);
	}

}
