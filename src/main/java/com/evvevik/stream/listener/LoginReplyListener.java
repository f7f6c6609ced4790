/*
 * Callback interface whose onMessage method is handed a ReferenceDataPacket.
 */
package com.evvevik.stream.listener;

import com.evvevik.feed.message.ReferenceDataPacket;

public interface LoginReplyListener {

	public void onMessage (ReferenceDataPacket packet);
	
} // End of Class LoginReplyListener
