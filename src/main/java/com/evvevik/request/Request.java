/*
 * Holds a request code, a base path and a parameter map that subclass constructors fill before
 * calling updateUrl, which turns them into the string toString returns. The url is a snapshot: it
 * is null until the first updateUrl and ignores later param changes until the next one.
 */
package com.evvevik.request;

import java.util.HashMap;
import java.util.Iterator;

public abstract class Request {
	
	private Byte tag = null;
	
	private String path = null;		
	private String url = null;
	
	private int pendingCode = -1;
	
	protected int requestCode = -1;
	protected HashMap<String, String> params = null;
	
	public Request(int requestCode, String path) {
		params = new HashMap<String, String>();
		this.requestCode = requestCode;
		this.path = path;
	}
	
	// Builds "path?key=value&key=value..." from the current parameters
	private void buildUrl() {
		StringBuffer sb = new StringBuffer();
		sb.setLength(0);
		sb.append(path);
		if (params.size() > 0) {
			sb.append("?");
			// Keys come out in HashMap iteration order, not insertion order; e.g. path "q" with
			// {lang=en} gives "q?lang=en", and an empty map gives just "q".
			Iterator<String> iter = params.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				sb.append(key);
				sb.append("=");
				sb.append(params.get(key));
				if (iter.hasNext()) {
					sb.append("&");	
				}
			}
		}
		url = sb.toString();
		sb.setLength(0);
	}
	
	protected void updateUrl() {
		buildUrl();
	}
	
	@Override
	public String toString() {
		return url;
		
	} 
	
	public int getRequestCode() {
		return requestCode;
	}
	
	public Byte getTag() {
		return tag;
	}
		
}
