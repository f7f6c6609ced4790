package com.evvevik.listener;

public interface ConnectionListener {
	public void onConnectError(String errorMessage);
	public void onStart2();
	public void onReconnect();
	public void onDisconnect();
}
