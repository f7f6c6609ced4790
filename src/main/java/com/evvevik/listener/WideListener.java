/*
 * Receives QuadMessage messages from Dispatcher.dispatchWide.
 */
package com.evvevik.listener;

import com.evvevik.messages.QuadMessage;

public interface WideListener {

	public void onWide(QuadMessage message);
	
}
