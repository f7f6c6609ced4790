/*
 * Callback that MessageDispatcher.dispatchAccount invokes with each BalanceXmlParser response.
 */
package com.evvevik.listeners;

import com.evvevik.xml.response.BalanceXmlParser;

public interface AccountHandler {
	void onAccount(BalanceXmlParser response);
}
