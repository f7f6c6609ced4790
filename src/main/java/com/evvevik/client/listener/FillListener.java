package com.evvevik.client.listener;

import com.evvevik.client.protocol.push.DisconnectPushMessage;

/**
 * Receives DisconnectPushMessage messages from EventHub.
 */
public interface FillListener {

	public void onEvent(DisconnectPushMessage event);
}
