/*
 * Builds request 4403 from the caller's order id, the symbol-converted stock, side, volume, price,
 * a session-dependent encoded slot, the account, a remark, the swap flag and the pin, each as one
 * tab-separated field.
 */
package com.evvevik.message.request;

import com.evvevik.cipher.CharSubstitutor;
import com.evvevik.message2.RequestBase;
import com.evvevik.session4.SessionState;

public class OrderPlaceRequest extends RequestBase {

	// -------------------
	// C`Tor
	// -------------------
	
	public OrderPlaceRequest(byte market, String orderId, String stockCode, boolean isBuy, String volume, String price, boolean swap, String orderType, String pin) throws Exception {
		super((short) 4403, false);
		
		// Order code
		this.params.add(orderId);
		
		// Account            
		this.params.add(SessionState.getInstance().getSymbol());
	
		// Stock             
		this.params.add(toMarketSymbol(stockCode, market));
	
		// Buy or Sell
		this.params.add(isBuy ? "Buy" : "Sell");
	
		// Volume
		this.params.add(volume);
	
		// Price
		this.params.add(price);
		
		// PIN
		if (SessionState.getInstance().isActive()) {
			// The slot is encoded only while the session is active; the empty alternative keeps
			// later fields at fixed positions. A null orderType likewise becomes an empty remark.
			this.params.add(CharSubstitutor.encode(
	    		SessionState.getInstance().getPeriod(), 
	    		SessionState.getInstance().getMarket()));
		} else {
			this.params.add("");
		}
    		
		// Account
		this.params.add(SessionState.getInstance().getSymbol());
	
		// Remark
		this.params.add((orderType == null) ? "" : orderType);
	
		// Is withhold ?
		this.params.add(swap ? "Y" : "N");
	
		this.params.add(pin);
		
		super.buildMessage();
	}
}
