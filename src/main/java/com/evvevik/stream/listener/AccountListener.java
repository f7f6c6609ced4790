package com.evvevik.stream.listener;

import com.evvevik.feed.message.ItemListMessage;

/**
 * Callback for ItemListMessage objects; implementations receive each message through onMessage.
 */
public interface AccountListener {

	public void onMessage (ItemListMessage packet);
	
} // End of Class AccountListener
