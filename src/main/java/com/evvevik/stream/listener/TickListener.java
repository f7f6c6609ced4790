package com.evvevik.stream.listener;

import com.evvevik.feed.message.NameMessage;

/**
 * Callback for NameMessage objects; implementations receive each message through onMessage.
 */
public interface TickListener {

	public void onMessage (NameMessage stock);
	
} // End of Class TickListener
