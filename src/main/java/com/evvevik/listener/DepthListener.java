/*
 * Receives OrderFlagsMessage messages from Dispatcher.dispatchDepth.
 */
package com.evvevik.listener;

import com.evvevik.messages.OrderFlagsMessage;

public interface DepthListener {
	
    public void onDepth(OrderFlagsMessage message);

}
