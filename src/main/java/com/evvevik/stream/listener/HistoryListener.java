package com.evvevik.stream.listener;

import com.evvevik.feed.message.OrderBookUpdate;

/**
 * Callback for OrderBookUpdate messages; implementations receive each update through onMessage.
 */
public interface HistoryListener {

	public void onMessage (OrderBookUpdate packet);
	
} // End of Class HistoryListener
