package com.evvevik.trading.listener;

import com.evvevik.trading.event.ProductUpdate;
import com.evvevik.xml.handler.TradeListParser2;

/**
 * Receives the ProductUpdate reply (EventDispatcher.addListener): the gateway dispatches it to the
 * net.callbacks.AccountInfoListener this extends.
 */
public interface ProductListener extends com.evvevik.net.callbacks.AccountInfoListener {

	void onProductUpdate(ProductUpdate reply);

	@Override
	default void onAccountInfo(TradeListParser2 data) {
		onProductUpdate(data);
	}
}
