package com.evvevik.stream.listener;

import com.evvevik.feed.message.StatusPacket;

/**
 * Callback for StatusPacket messages; implementations receive each packet through onMessage.
 */
public interface HeartbeatListener {

	public void onMessage (StatusPacket packet);
	
} // End of Interface HeartbeatListener
