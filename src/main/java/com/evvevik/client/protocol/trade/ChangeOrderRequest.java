/*
 * Builds the ORD change request for an existing order, sending only the price and quantity that
 * are set, plus trader, truncated client name and operator flag.
 */
package com.evvevik.client.protocol.trade;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.client.protocol.Request;
import com.evvevik.session3.SessionState;
import com.evvevik.ebroker.config.manager.ConfigurationManager;

public class ChangeOrderRequest extends Request{

	public ChangeOrderRequest(String orderNo, String limitPrice, long quantity) throws LibraryNotLoadedException{
		
		super((short) 3404);
		
		this.service = "ORD";
		this.tags.add("change");
		this.params.put(6, orderNo);
		// Price is sent only if non-null and above zero, so 0 or -1 omits key 3; non-numeric text
		// throws NumberFormatException before build runs.
		if(limitPrice != null && Double.valueOf(limitPrice) > 0) this.params.put(3, limitPrice);
		// A quantity of 0 or less omits key 4.
		if(quantity > 0) this.params.put(4, String.valueOf(quantity));
		this.params.put(510, SessionState.getInstance().getTrader());
		this.params.put(191, SessionState.getInstance().getClientName().substring(0, Math.min(20, SessionState.getInstance().getClientName().length()))); //max 20 chars
		this.params.put(400, ConfigurationManager.getInstance().getLoadedConfiguration().OPERATOR_FLAG);
	
		
		this.build();
	}
	
	public ChangeOrderRequest(String orderNo, String limitPrice, long quantity, String expiryDate,String exchangeCode, String stockCode) throws LibraryNotLoadedException{
		
		super((short) 3404);
		
		this.service = "ORD";
		this.tags.add("change");
		this.params.put(6, orderNo);
		if(limitPrice != null && Double.valueOf(limitPrice) > 0) this.params.put(3, String.valueOf(limitPrice));
		if(quantity > 0) this.params.put(4, String.valueOf(quantity));
		// Key 495 carries the expiry only when one is given.
		if(expiryDate!=null) this.params.put(495, expiryDate);
		this.params.put(510, SessionState.getInstance().getTrader());
		this.params.put(191, SessionState.getInstance().getClientName().substring(0, Math.min(20, SessionState.getInstance().getClientName().length()))); //max 20 chars
		this.params.put(400, ConfigurationManager.getInstance().getLoadedConfiguration().OPERATOR_FLAG);
		StringBuffer orderAttribute = new StringBuffer();
		// Order attribute text stock,quantity,exchange,0,0, for example S1,100,E1,0,0; quantity
		// appears here even when it is 0 and key 4 is omitted.
		orderAttribute.append(stockCode).append(",").append(quantity).append(",").append(exchangeCode).append(",").append(0).append(",").append(0);
		this.params.put(1304, orderAttribute.toString());
		
		this.build();
	}
	
}
