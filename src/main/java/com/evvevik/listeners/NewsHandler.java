/*
 * Callback for TradingXmlHandler responses from dispatchNews and its dispatchTradingResponse
 * overload.
 */
package com.evvevik.listeners;

import com.evvevik.xml.response.TradingXmlHandler;

public interface NewsHandler {
	void onNews(TradingXmlHandler response);
}
