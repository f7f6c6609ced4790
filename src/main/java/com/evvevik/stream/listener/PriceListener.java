package com.evvevik.stream.listener;

import com.evvevik.feed.message.PriceUpdate;

/**
 * Callback for PriceUpdate messages; implementations receive each update through onMessage.
 */
public interface PriceListener {

	public void onMessage (PriceUpdate stock);
	
} // End of Class PriceListener
