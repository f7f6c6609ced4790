package com.evvevik.stream.listener;

import com.evvevik.feed.message.DepthUpdate;

/**
 * Callback for DepthUpdate messages; implementations receive each update through onMessage.
 */
public interface SymbolListener {

	public void onMessage (DepthUpdate packet);
	
} // End of Class SymbolListener
