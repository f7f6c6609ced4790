/*
 * Callback interface that receives a StockConnectHandler through its single onEvent method.
 */
package com.evvevik.net.listener;

import com.evvevik.quote.xml.StockConnectHandler;

public interface OnSpreadListener {
	public void onEvent(StockConnectHandler event);
}
