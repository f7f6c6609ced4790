package com.evvevik.stream.listener;

import com.evvevik.feed.message.DerivativeQuote;

/**
 * Callback for DerivativeQuote messages; implementations receive each quote through onMessage.
 */
public interface MarketListener {

	public void onMessage (DerivativeQuote packet);
	
} // End of Class MarketListener
