/*
 * Receives the four message types that Dispatcher routes to change listeners; the overload chosen
 * depends on the argument's static type.
 */
package com.evvevik.listener;

import com.evvevik.trade.message.event.ChangeAMessage;
import com.evvevik.messages.CodeMessage;
import com.evvevik.messages.LogoutMessage;
import com.evvevik.messages.PingMessage;

public interface ChangeListener {
	
	public void onChange(CodeMessage message);
	
	public void onChange(PingMessage message);
	
	public void onChange(LogoutMessage message);
	
	public void onChange(ChangeAMessage message);
	
}
