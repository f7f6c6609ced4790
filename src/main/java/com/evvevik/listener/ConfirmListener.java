/*
 * Receives ValueMessage messages from Dispatcher.dispatchConfirm.
 */
package com.evvevik.listener;

import com.evvevik.messages.ValueMessage;

public interface ConfirmListener {
	
    public void onConfirm(ValueMessage message);

}
