package com.evvevik.trading.callbacks;

import com.evvevik.net.callbacks.SessionKeyResponseListener;
import com.evvevik.xml.handler.XmlDocumentReader;

/**
 * Receives the session key the gateway pushes after connecting (EventDispatcher
 * add/removeChartListener).
 */
public interface ChartListener extends SessionKeyResponseListener {

	void onAuthenticated(XmlDocumentReader handler);

	@Override
	default void onSessionKeyResponse(XmlDocumentReader data) {
		onAuthenticated(data);
	}
}
