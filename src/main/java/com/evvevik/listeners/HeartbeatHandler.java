/*
 * Callback for TradingXmlHandler2 responses from dispatchHeartbeat and its dispatchTradingResponse
 * overload.
 */
package com.evvevik.listeners;

import com.evvevik.xml.response.TradingXmlHandler2;

public interface HeartbeatHandler {
	void onHeartbeat(TradingXmlHandler2 response);
}
