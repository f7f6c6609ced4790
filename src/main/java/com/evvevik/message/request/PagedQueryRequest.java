/*
 * Builds request 4215 whose parameters are only the page number, page size and dates string.
 * Session values appear only in the header.
 */
package com.evvevik.message.request;

import com.evvevik.message2.RequestBase;

public class PagedQueryRequest extends RequestBase {
	
	// -------------------
	// C`Tor
	// -------------------
	
	public PagedQueryRequest(int pageNo, int pageSize, String dates) {
		super((short) 4215, false);
		
		this.params.add(String.valueOf(pageNo));
		this.params.add(String.valueOf(pageSize));
		this.params.add(dates);
		
		super.buildMessage();
	}
}
