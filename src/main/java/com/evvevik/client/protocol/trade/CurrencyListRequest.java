/*
 * Custom query asking for the currency list; only the function name under key 457 is sent.
 */
package com.evvevik.client.protocol.trade;

import com.evvevik.access.error.LibraryNotLoadedException;

public class CurrencyListRequest extends CustomQueryRequest {

	public CurrencyListRequest() throws LibraryNotLoadedException {
		super((short) 3215);
		this.params.put(457, "GetCurrencyList");
		this.build();
	}

}
