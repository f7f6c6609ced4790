package com.evvevik.stream.listener;

import com.evvevik.feed.message.TickPacket;

/**
 * Callback for TickPacket messages; implementations receive each packet through onMessage.
 */
public interface QuoteListener {

	public void onMessage (TickPacket packet);
	
} // End of Class QuoteListener
