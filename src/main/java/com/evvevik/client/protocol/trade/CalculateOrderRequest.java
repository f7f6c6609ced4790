/*
 * Builds the ORD calculate request for a prospective order, sending stock, price, quantity, user,
 * side, operator flag and trader.
 */
package com.evvevik.client.protocol.trade;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.client.protocol.Request;
import com.evvevik.session3.SessionState;
import com.evvevik.ebroker.config.manager.ConfigurationManager;

public class CalculateOrderRequest extends Request{
	
	public CalculateOrderRequest(boolean isBuy, String stockCode, String limitPrice, long quantity) throws LibraryNotLoadedException{
		super((short) 3403);
		
		this.service = "ORD";
		this.tags.add("calculate");
		
		this.params.put(0, stockCode);
		this.params.put(3, limitPrice);
		this.params.put(4, String.valueOf(quantity));
		this.params.put(10, SessionState.getInstance().getUserId());
		// Side uses the same coding as order placement, 0 for buy and 1 for sell; unlike
		// AddOrderRequest, no client name or order type is sent.
		this.params.put(11, isBuy ? "0" : "1");
		this.params.put(400, ConfigurationManager.getInstance().getLoadedConfiguration().OPERATOR_FLAG);
		this.params.put(510, SessionState.getInstance().getTrader());
		
		this.build();
		
	}

}
