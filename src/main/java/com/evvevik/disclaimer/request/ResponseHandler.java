/*
 * Base for the reply objects that RequestTask builds from a 200 response and then runs through
 * handle.
 */
package com.evvevik.disclaimer.request;

import java.io.InputStream;

public abstract class ResponseHandler {
	
	protected ResponseHandler(InputStream responseStream) {
		
	}
	
	public abstract void handle();
	
}
