/*
 * Callback receiving HoldingXmlHandler responses, invoked by MessageDispatcher.dispatchHolding for
 * each listener.
 */
package com.evvevik.listeners;

import com.evvevik.xml.response.ResponseXmlHandler;

public interface BalanceHandler {
	void onBalance(com.evvevik.xml.response.HoldingXmlHandler balance);
}
