package com.evvevik.stream.listener;

import com.evvevik.feed.message.HistoryMessage;

/**
 * Callback for HistoryMessage objects; implementations receive each message through onMessage.
 */
public interface DepthListener {

	public void onMessage (HistoryMessage stock);
	
} // End of Class DepthListener
