/*
 * Exposes one eagerly created holder, whose rule the disclaimer request classes cast to
 * DisclaimerConfig.
 */
package com.evvevik.disclaimer.config.holder;

import com.evvevik.access.holder.AccessHolder;

public class DisclaimerConfigHolder extends AccessHolder {
	
	private static DisclaimerConfigHolder instance = new DisclaimerConfigHolder();
	
	public static DisclaimerConfigHolder getInstance() {
		return instance;
	}
	
}
