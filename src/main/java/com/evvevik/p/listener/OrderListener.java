package com.evvevik.p.listener;

import com.evvevik.api.event.handler.StockListHandler;

/**
 * Receives each StockListHandler passed to EventDispatcher.dispatchStockList.
 */
public interface OrderListener {
	public void onOrder(StockListHandler v);
}
