package com.evvevik.callback;

/**
 * Told once the session's news sources have been loaded or reloaded. It is called on the thread
 * that delivered the sources, so implementations post any view work to their own handler.
 */
public interface RefreshListener {

	public void onSessionRefresh();
}
