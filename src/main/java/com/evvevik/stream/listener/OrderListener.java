package com.evvevik.stream.listener;

import com.evvevik.feed.message.SessionPacket;

/**
 * Callback for SessionPacket messages; implementations receive each packet through onMessage.
 */
public interface OrderListener {

	public void onMessage (SessionPacket packet);
	
} // End of Class OrderListener
