package com.evvevik.client.listener;

/**
 * Connection and login events of the broker connection, from ConnectionManager.
 */
public interface ConnectionListener {

	public void onClientCodeReceived();

	public void onConnectionError(int code);

	public void onDisconnected();

	public void onLoginCompleted();

	public void onLoginRejected(int code);

	public void onAlreadyLoggedIn();

	public void onLoginDetailsReceived();

	public void onForcedLogout();
}
