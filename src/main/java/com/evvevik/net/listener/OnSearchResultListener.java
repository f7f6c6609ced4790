/*
 * Callback interface that receives a parsed StockNameSearchResponse through its onEvent method.
 */
package com.evvevik.net.listener;

import com.evvevik.net.api.stockresponse.StockNameSearchResponse;

public interface OnSearchResultListener {
	public void onEvent(StockNameSearchResponse event);
}
