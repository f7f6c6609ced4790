/*
 * Custom query GetExchangeRate for one currency code, which is sent under key 0 beside the
 * function name.
 */
package com.evvevik.client.protocol.trade;

import com.evvevik.access.error.LibraryNotLoadedException;

public class ExchangeRateRequest extends CustomQueryBase {

	public ExchangeRateRequest(String currencyCode) throws LibraryNotLoadedException {
		super((short) 3214);
		
		this.params.put(457, "GetExchangeRate");
		this.params.put(0, currencyCode);
		
		this.build();
		
	}

}
