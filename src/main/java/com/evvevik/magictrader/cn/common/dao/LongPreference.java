/*
 * Long preference whose key and default value are both null.
 */
package com.evvevik.magictrader.cn.common.dao;

public class LongPreference extends Preference<Long> {

	protected LongPreference() {
		super(null, null);
	}

}
