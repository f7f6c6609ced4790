/*
 * Custom query getmarginratio for one stock code under key 0; no user id is sent.
 */
package com.evvevik.client.protocol.trade;

import com.evvevik.access.error.LibraryNotLoadedException;

public class MarginRatioRequest extends CustomQueryRequest {

	public MarginRatioRequest(String stockCode) throws LibraryNotLoadedException {
		super((short) 3212);
		
		this.params.put(457, "getmarginratio");
		this.params.put(0, stockCode);
		
		this.build();
	}

}
