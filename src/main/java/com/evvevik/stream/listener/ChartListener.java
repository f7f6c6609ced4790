package com.evvevik.stream.listener;

import com.evvevik.feed.message.QuoteUpdate;

/**
 * Callback for QuoteUpdate messages; implementations receive each update through onMessage.
 */
public interface ChartListener {

	public void onMessage (QuoteUpdate packet);
	
} // End of Class ChartListener
