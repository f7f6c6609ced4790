/*
 * Receives FlagMessage messages from Dispatcher.dispatchBulk.
 */
package com.evvevik.listener;

import com.evvevik.messages.FlagMessage;

public interface BulkListener {

	public void onBulk(FlagMessage message);
	
}
