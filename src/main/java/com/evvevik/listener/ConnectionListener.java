package com.evvevik.listener;

public interface ConnectionListener {
	public void onConnectError(String errorMessage);
	public void onConnected();
	public void onReconnect();
	public void onDisconnect();
}
