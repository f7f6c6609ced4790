/*
 * Receives StockInfoResponse messages from Dispatcher.dispatchNews.
 */
package com.evvevik.listener;

import com.evvevik.message.response.StockInfoResponse;

public interface NewsListener {
	
    public void onNews(StockInfoResponse message);

}
