package com.evvevik.stream.listener;

import com.evvevik.feed.message.QuotePacket;

/**
 * Callback for QuotePacket messages; implementations receive each packet through onMessage.
 */
public interface LogoutNoticeListener {

	public void onMessage (QuotePacket packet);
	
} // End of Class LogoutNoticeListener
