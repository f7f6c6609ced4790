package com.evvevik.stream.listener;

import com.evvevik.feed.message.TradePacket;

/**
 * Callback for TradePacket messages; implementations receive each packet through onMessage.
 */
public interface TradeListener {

	public void onMessage (TradePacket packet);
	
} // End of Class TradeListener
