package com.evvevik.stream.listener;

import com.evvevik.feed.message.HistoryResponse;

/**
 * Callback for HistoryResponse messages; implementations receive each response through onMessage.
 */
public interface NewsListener {

	public void onMessage (HistoryResponse packet);
	
} // End of Class NewsListener
