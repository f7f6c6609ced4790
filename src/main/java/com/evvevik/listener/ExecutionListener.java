/*
 * Receives KeyedRecordListMessage messages from Dispatcher.dispatchExecution.
 */
package com.evvevik.listener;

import com.evvevik.messages.KeyedRecordListMessage;

public interface ExecutionListener {
	
	public void onExecution(KeyedRecordListMessage message);
	
}
