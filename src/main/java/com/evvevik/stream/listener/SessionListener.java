package com.evvevik.stream.listener;

import com.evvevik.feed.message.SessionUpdate;

/**
 * Callback for SessionUpdate messages; implementations receive each update through onMessage.
 */
public interface SessionListener {

	public void onMessage (SessionUpdate packet);
	
} // End of Class SessionListener
