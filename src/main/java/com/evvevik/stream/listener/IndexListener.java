package com.evvevik.stream.listener;

import com.evvevik.feed.message.DetailMessage;

/**
 * Callback for DetailMessage objects; implementations receive each message through onMessage.
 */
public interface IndexListener {

	public void onMessage (DetailMessage stock);
	
} // End of Class IndexListener
