/*
 * Receives SymbolDetailMessage messages from Dispatcher.dispatchHolding.
 */
package com.evvevik.listener;

import com.evvevik.messages.SymbolDetailMessage;

public interface HoldingListener {
	
    public void onHolding(SymbolDetailMessage message);

}
