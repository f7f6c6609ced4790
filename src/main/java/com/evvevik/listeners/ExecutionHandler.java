/*
 * Callback receiving OrderXmlHandler2 responses from MessageDispatcher.dispatchExecution under its
 * lock.
 */
package com.evvevik.listeners;

import com.evvevik.xml.response.OrderXmlHandler2;

public interface ExecutionHandler {
	void onExecution(OrderXmlHandler2 response);
}
