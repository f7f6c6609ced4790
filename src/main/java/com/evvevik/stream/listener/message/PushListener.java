package com.evvevik.stream.listener.message;

import com.evvevik.protocol.inbound.StringReply;

/**
 * Callback for StringReply objects; implementations receive each reply through onMessage.
 */
public interface PushListener {

	public void onMessage (StringReply stringReply);
	
} // End of Class PushListener
