/*
 * Callback for ResponseXmlHandler2 responses from dispatchOrderUpdate and from
 * dispatchResponseHandler.
 */
package com.evvevik.listeners;

import com.evvevik.xml.response.ResponseXmlHandler2;

public interface OrderUpdateHandler {
	void onOrderUpdate(ResponseXmlHandler2 response);
}
