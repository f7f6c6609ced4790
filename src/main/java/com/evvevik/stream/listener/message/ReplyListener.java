package com.evvevik.stream.listener.message;

import com.evvevik.protocol.inbound.ByteReply;

/**
 * Callback for ByteReply objects; implementations receive each reply through onMessage.
 */
public interface ReplyListener {

	public void onMessage (ByteReply byteReply);
	
} // End of Class ReplyListener
