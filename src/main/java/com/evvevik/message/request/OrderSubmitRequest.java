/*
 * Builds request 4400, which carries an action and, unlike the amend, modify and place requests,
 * no trailing pin. Any action other than "New", including null, sends the given orderId. The
 * constructor throws when toMarketSymbol rejects the market byte.
 */
package com.evvevik.message.request;

import com.evvevik.cipher.CharSubstitutor;
import com.evvevik.message2.RequestBase;
import com.evvevik.session4.SessionState;

public class OrderSubmitRequest extends RequestBase {

	// -------------------
	// C`Tor
	// -------------------
	
	public OrderSubmitRequest(byte market, String action, String orderId, String stockCode, boolean isBuy, String volume, String price, String orderType, boolean swap) throws Exception {
		super((short) 4400, false);
		
        	//	Action
        	this.params.add(action);
        	
        	// Order id is left empty for a new order
        	if (!"New".equals(action))
        		this.params.add(orderId);        	
        	else
        		this.params.add("");
        	
        	//	Account
        	this.params.add(SessionState.getInstance().getSymbol());
        	
        	//	Market
        	this.params.add(toMarketSymbol(stockCode, market));
        	
        	// Order type
        	this.params.add(isBuy ? "Buy" : "Sell");
        	
        	//	Volume
        	if ("O".equals(orderType)) {
        		// Order type "O" forces the volume to "0" and ignores the volume argument. Any
        		// other type, including null, sends the volume as given.
        		this.params.add("0");
        	} else {
        		this.params.add(volume);
        	}
        	
        	// Price
        	this.params.add(price);
        	
        	//	PIN            
        	if (SessionState.getInstance().isActive()) {
        		// An active session sends the encoded market and an inactive one an empty slot.
        		// The account then appears a second time.
        		this.params.add(CharSubstitutor.encode(
        			SessionState.getInstance().getPeriod(), 
        			SessionState.getInstance().getMarket()));
        	} else {
        		this.params.add("");
        	}
        	
        	//	Account
        	this.params.add(SessionState.getInstance().getSymbol());
        	
        	// Remark
        	if (action != null)
        		this.params.add(orderType);
        	else
        		this.params.add("");
        	
        	// Is swap order ?
        	this.params.add(swap ? "Y" : "N");
			
		// The remark slot carries orderType whenever action is non-null, so a null action leaves
		// it empty. Eleven fields are sent in total.
		super.buildMessage();
	}

}
