/*
 * Four connection callbacks; only onTfaRequired carries data, a string type code.
 */
package com.evvevik.listener;

public interface ConnectionListener {
	public void onTfaRequired(String typeCode);
	public void onConnected();
	public void onConnectionLost();
	public void onDisconnect();
}
