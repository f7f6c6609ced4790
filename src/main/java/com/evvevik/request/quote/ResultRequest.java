/*
 * Request with code 0 and a null path that never calls updateUrl, so toString returns null.
 */
package com.evvevik.request.quote;

import com.evvevik.request.Request;

public class ResultRequest extends Request {
	
	private String value = null;
	
	protected ResultRequest() {
		super(0, null);
	}
	
	public String getValue() {
		return value;
	}
	
}
