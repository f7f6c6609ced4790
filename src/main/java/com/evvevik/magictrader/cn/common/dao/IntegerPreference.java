/*
 * Integer preference that passes its key and default straight to Preference.
 */
package com.evvevik.magictrader.cn.common.dao;

public class IntegerPreference extends Preference<Integer> {
	
	public IntegerPreference(SettingKey key, Integer defaultValue) {
		super(key, defaultValue);
	}
	
}
