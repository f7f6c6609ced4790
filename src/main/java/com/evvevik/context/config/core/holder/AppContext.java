package com.evvevik.context.config.core.holder;

/**
 * The name under which MainApplication loads the watchlist backend configuration. It is the
 * holder that the watchlist requests read.
 */
public class AppContext {

	private AppContext() {
	}

	public static com.evvevik.watchlist.config.app.AppContext getInstance() {
		return com.evvevik.watchlist.config.app.AppContext.getInstance();
	}
}
