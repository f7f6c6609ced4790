package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.AccountXmlHandler;

public interface WatchlistListener {
	void onWatchlist(AccountXmlHandler data);
}
