/*
 * Builds the ORD add request that places an order, filling user, client, stock, price, quantity,
 * side, order type, trader and operator flag from arguments, session state and configuration. The
 * constructors differ only in which order type, price, expiry or BCAN remark they send, and each
 * calls build last so every field is in params before the payload is written.
 */
package com.evvevik.client.protocol.trade;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.client.protocol.Request;
import com.evvevik.session3.SessionState;
import com.evvevik.ebroker.config.manager.ConfigurationManager;

public class AddOrderRequest extends Request {

	// order of the given type
	public AddOrderRequest(int orderType, boolean isBuy, String stockCode, String limitPrice, long quantity) throws LibraryNotLoadedException{
		// Key 11 is 0 for buy and 1 for sell; key 40 carries orderType as given.
		super((short) 3402);
		
		this.service = "ORD";
		this.tags.add("add");
		
		// Session state must hold user, client name and trader before construction; a null client
		// name fails at the substring call below.
		this.params.put(10, SessionState.getInstance().getUserId());
		this.params.put(191, SessionState.getInstance().getClientName());
		this.params.put(0, stockCode);
		this.params.put(3, limitPrice);
		this.params.put(4, String.valueOf(quantity));
		this.params.put(11, isBuy ? "0" : "1");
		this.params.put(40, String.valueOf(orderType)); 
		this.params.put(510, SessionState.getInstance().getTrader());
		// Replaces the full name put under key 191 above, since a later put on the same key wins;
		// a 25-character name is cut to its first 20.
		this.params.put(191, SessionState.getInstance().getClientName().substring(0, Math.min(20, SessionState.getInstance().getClientName().length()))); //max 20 chars
		this.params.put(400, ConfigurationManager.getInstance().getLoadedConfiguration().OPERATOR_FLAG);
		
		this.build();
	}
	
	// order of the given type with a BCAN remark
	public AddOrderRequest(int orderType, boolean isBuy, String stockCode, String limitPrice, long quantity, String bcan) throws LibraryNotLoadedException{
		super((short) 3402);
		
		this.service = "ORD";
		this.tags.add("add");
		
		this.params.put(10, SessionState.getInstance().getUserId());
		this.params.put(191, SessionState.getInstance().getClientName());
		this.params.put(0, stockCode);
		this.params.put(3, limitPrice);
		this.params.put(4, String.valueOf(quantity));
		this.params.put(11, isBuy ? "0" : "1");
		this.params.put(40, String.valueOf(orderType)); 
		this.params.put(510, SessionState.getInstance().getTrader());
		this.params.put(191, SessionState.getInstance().getClientName().substring(0, Math.min(20, SessionState.getInstance().getClientName().length()))); //max 20 chars
		this.params.put(400, ConfigurationManager.getInstance().getLoadedConfiguration().OPERATOR_FLAG);
		// Remark field as BCAN=value, so bcan 123 gives BCAN=123 and a null bcan gives BCAN=null.
		this.params.put(487, "BCAN"+"="+bcan);
		
		this.build();
	}
	// order type 512, no price
	public AddOrderRequest(boolean isBuy, String stockCode, long quantity) throws LibraryNotLoadedException{
		// Key 3 is never set here, so the payload carries no price field, and key 40 is fixed at
		// 512.
		super((short) 3402);
		
		this.service = "ORD";
		this.tags.add("add");
		
		this.params.put(10, SessionState.getInstance().getUserId());
		this.params.put(191, SessionState.getInstance().getClientName());
		this.params.put(0, stockCode);
		this.params.put(4, String.valueOf(quantity));
		this.params.put(11, isBuy ? "0" : "1");
		this.params.put(40, String.valueOf(512)); 
		this.params.put(510, SessionState.getInstance().getTrader());
		this.params.put(191, SessionState.getInstance().getClientName().substring(0, Math.min(20, SessionState.getInstance().getClientName().length()))); //max 20 chars
		this.params.put(400, ConfigurationManager.getInstance().getLoadedConfiguration().OPERATOR_FLAG);
		
		this.build();
	}
	// order type 2048 with an expiry date
	public AddOrderRequest(boolean isBuy, String stockCode, String limitPrice, String expiryDate, long quantity) throws LibraryNotLoadedException{
		super((short) 3402);
		
		this.service = "ORD";
		this.tags.add("add");
		
		this.params.put(10, SessionState.getInstance().getUserId());
		this.params.put(191, SessionState.getInstance().getClientName());
		this.params.put(0, stockCode);
		this.params.put(3, limitPrice);
		this.params.put(4, String.valueOf(quantity));
		this.params.put(11, isBuy ? "0" : "1");
		this.params.put(40, String.valueOf(2048)); 
		// The expiry text is passed through as given and sent alongside order type 2048 under key
		// 41.
		this.params.put(41, expiryDate);
		this.params.put(510, SessionState.getInstance().getTrader());
		this.params.put(191, SessionState.getInstance().getClientName().substring(0, Math.min(20, SessionState.getInstance().getClientName().length()))); //max 20 chars
		this.params.put(400, ConfigurationManager.getInstance().getLoadedConfiguration().OPERATOR_FLAG);
		
		this.build();
	}
}
