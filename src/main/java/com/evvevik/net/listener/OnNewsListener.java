/*
 * Callback interface that receives a StockListParser through its single onEvent method.
 */
package com.evvevik.net.listener;

import com.evvevik.quote.xml.StockListParser;

public interface OnNewsListener {
	public void onEvent(StockListParser event);
}
