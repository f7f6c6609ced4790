/*
 * Receives InstrumentMessage, CountMessage and EmptyAckMessage, each from its own Dispatcher
 * status method.
 */
package com.evvevik.listener;

import com.evvevik.messages.CountMessage;
import com.evvevik.messages.EmptyAckMessage;
import com.evvevik.messages.InstrumentMessage;

public interface StatusListener {

	public void onStatus(InstrumentMessage message);
	
	public void onStatus(CountMessage message);
	
	public void onStatus(EmptyAckMessage message);
	
}
