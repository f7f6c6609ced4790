/*
 * Base for request URLs. Subclasses fill params and call rebuild, which joins the base URL and the
 * parameters into the string that toString returns; the operation code is kept alongside.
 */
package com.evvevik.request2;

import java.util.HashMap;
import java.util.Iterator;

public abstract class RequestUrl {
	private String url = null;
	
	protected final int code;
	private final String baseUrl;
	
	protected HashMap<String,String> params = new HashMap<String,String>();
	
	public RequestUrl(final int code, final String baseUrl) {
		this.code = code;
		this.baseUrl = baseUrl;
	}
	
	// Builds "baseUrl?key=value&key=value..." from the current parameters.
	private void buildUrl() {
		StringBuffer buffer = new StringBuffer();
		
		buffer.setLength(0);
		buffer.append(baseUrl);
		
		if (params.size() > 0) {
			buffer.append("?");
			
			// HashMap order, not insertion order, sets the parameter sequence, and values are
			// appended as stored, so {b=5} on base B gives B?b=5 and a null value appears as the
			// text null.
			Iterator<String> it = params.keySet().iterator();
			String key;
			
			while(it.hasNext()) {
				key = it.next();
				
				buffer.append(key);
				buffer.append("=");
				buffer.append(params.get(key));
				if (it.hasNext()) {
					buffer.append("&");
				}
			}
		}
		
		this.url = buffer.toString();
		
		buffer.setLength(0);
	}
	
	protected void rebuild() {
		this.buildUrl();
	}
	
	@Override
	public String toString() {
		return url;
	}
	
	public int getCode() {
		return code;
	}
}
