/*
 * Gives each request a JSON body and a UTF-8 JSON Content-Type header; RequestTask sends
 * toBodyString as the POST payload.
 */
package com.evvevik.disclaimer.request.json;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.disclaimer.request.RequestBase;

import org.json.JSONObject;

public abstract class JsonRequest extends RequestBase {
	
	protected JSONObject body;

	protected JsonRequest(int type) throws LibraryNotLoadedException {
		super(type);
		body = new JSONObject();
		headers.put("Content-Type", "application/json; charset=UTF-8");
	}
	
	public String toBodyString() {
		return body.toString();
	}

}
