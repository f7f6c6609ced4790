/*
 * Receives the three message types Dispatcher routes to account listeners: OrderMessage2,
 * StartMessage and HeartbeatMessage.
 */
package com.evvevik.listener;

import com.evvevik.messages.HeartbeatMessage;
import com.evvevik.messages.OrderMessage2;
import com.evvevik.messages.StartMessage;

public interface AccountListener {

	public void onAccount(OrderMessage2 message);
	
	public void onAccount(StartMessage message);
	
	public void onAccount(HeartbeatMessage message);

}
