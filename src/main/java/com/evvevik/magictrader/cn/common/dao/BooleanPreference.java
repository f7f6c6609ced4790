/*
 * Boolean preference whose key and default value are both null.
 */
package com.evvevik.magictrader.cn.common.dao;

public class BooleanPreference extends Preference<Boolean> {

	protected BooleanPreference() {
		super(null, null);
	}

	
}
