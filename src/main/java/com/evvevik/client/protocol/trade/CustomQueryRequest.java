/*
 * Presets the ITS service and customquery tag; subclasses add key 457 and other params, then
 * build.
 */
package com.evvevik.client.protocol.trade;

import com.evvevik.client.protocol.Request;

public abstract class CustomQueryRequest extends Request {

	public CustomQueryRequest(short messageType) {
		super(messageType);
		
		this.service = "ITS";
		this.tags.add("customquery");
		
	}

	
}
