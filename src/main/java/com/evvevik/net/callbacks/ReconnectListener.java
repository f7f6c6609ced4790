/*
 * A one-method callback interface that takes no arguments.
 */
package com.evvevik.net.callbacks;

public interface ReconnectListener {
	void onReconnect();
}
