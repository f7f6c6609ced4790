/*
 * Receives RecordListMessage messages from Dispatcher.dispatchPosition.
 */
package com.evvevik.listener;

import com.evvevik.messages.RecordListMessage;

public interface PositionListener {

	public void onPosition(RecordListMessage message);
	
}
