/*
 * Generic base for typed settings: each holds a SettingKey, a fixed default and a current value
 * that stays null until setValue. SettingKey names are kept hashed: getEncodedName gives the
 * SHA-256 hex of the name, and fromEncodedName finds a constant by rehashing each name.
 */
package com.evvevik.magictrader.cn.common.dao;

import com.evvevik.security.hash.sha.Sha256;

public abstract class Preference<T> {

	public enum SettingKey {
		
		APP_VERSION_CODE("APP_VERSION_CODE"),
		APP_THEME_ID("APP_THEME_ID"),
		APP_LANGUAGE("APP_LANGUAGE"),
		APP_LANDING_ACTIVITY("APP_LANDING_ACTIVITY"),
		
		IS_SAVE_USER_ID("IS_SAVE_USER_ID"),
		STOCK_TRADE_USER_ID("STOCK_TRADE_USER_ID"),
		
		FRAGMENT_LAYOUT_ORDER("FRAGMENT_LAYOUT_ORDER"),
		MENU_ITEM_ORDER("MENU_ITEM_ORDER"),
		
		STREAMING_BID_ASK_QUEUE_MODE("STREAMING_BID_ASK_QUEUE_MODE"),
		STREAMING_TRAN_LOG_MODE("STREAMING_TRAN_LOG_MODE"),
		STREAMING_BROKER_QUEUE_MODE("STREAMING_BROKER_QUEUE_MODE"),
		
		/**
		 * Fallback that fromEncodedName returns when no hash matches.
		 */
		UNKNOWN("");
		
		private final String keyName;
		
		private SettingKey(String name) {
			this.keyName = name;
		}
		
		public String getEncodedName() {
			return Sha256.sha256Hex(this.keyName.getBytes());
		}
		
		public static SettingKey fromEncodedName(String encodedName) {
			for(SettingKey settingKey : values()) {
				// Hashes every name on each call; a null encodedName never matches, so UNKNOWN is
				// returned.
				if( Sha256.sha256Hex(settingKey.keyName.getBytes()).equals(encodedName) ) {
					return settingKey;
				}
			}
			
			return UNKNOWN; // unknown setting key
		}
	}
	
	public enum StorageType { DEVICE, NETWORK }
	
	protected StorageType storage = null;
	protected final SettingKey key;
	protected T value;
	private final T defaultValue;
	
	protected Preference(SettingKey key, T defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}
	
	public T getValue() { return this.value; }
	public T getDefaultValue() { return this.defaultValue; }
	
	/**
	 * Returns this so calls can be chained; getValue does not fall back to the default while value
	 * is null.
	 */
	public Preference<T> setValue(T value) {
		this.value = value;
		return this;
	}
	
}
