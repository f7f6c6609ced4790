/*
 * Builds request 4401 for an order whose code is left empty. toMarketSymbol converts the stock and
 * throws for an unknown market byte. Order type "O" sends a volume of "0", and the PIN slot
 * depends on whether the session is active.
 */
package com.evvevik.message.request;

import com.evvevik.cipher.CharSubstitutor;
import com.evvevik.message2.RequestBase;
import com.evvevik.session4.SessionState;

public class OrderAmendRequest extends RequestBase {
		
	// -------------------
	// C`Tor
	// -------------------
	
	public OrderAmendRequest(byte market, String stockCode, boolean isBuy, String singleDigitCount, String price, String orderType, boolean swap, String pin) throws Exception {
		super((short) 4401, false);
		
		// Order code
		this.params.add("");
		
		// Account            
		this.params.add(SessionState.getInstance().getSymbol());
	
		// Stock             
		this.params.add(toMarketSymbol(stockCode, market));
		
		// Buy or Sell
		this.params.add(isBuy ? "Buy" : "Sell");
	
		// Volume, sent as 0 for order type "O"
		if ("O".equals(orderType)) {
			this.params.add("0");
		} else {
			this.params.add(singleDigitCount);
		}
		
		// Price
		this.params.add(price);
		
		// PIN
		if (SessionState.getInstance().isActive()) {
			// An active session sends the session market encoded with its period. Otherwise the
			// slot is sent empty, so the account and later fields keep their positions.
			this.params.add(CharSubstitutor.encode(
	    		SessionState.getInstance().getPeriod(), 
	    		SessionState.getInstance().getMarket()));
		} else {
			this.params.add("");
		}
    		
		// Account
		this.params.add(SessionState.getInstance().getSymbol());
	
		// Order Type
		this.params.add(orderType);
		
		// Is swap ?
		this.params.add(swap ? "Y" : "N");
	
		this.params.add(pin);
		
		super.buildMessage();
	}
}
