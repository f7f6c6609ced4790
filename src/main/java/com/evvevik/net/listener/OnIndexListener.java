package com.evvevik.net.listener;

import com.evvevik.quote.xml.ServerTimeReplyHandler;

/**
 * Single-method callback receiving a ServerTimeReplyHandler event.
 */
public interface OnIndexListener {
	public void onEvent(ServerTimeReplyHandler event);
}
