package com.evvevik.listener3;

import com.evvevik.request.parse.ServerInfoParser;

/**
 * Callback interface that passes a ServerInfoParser to implementers through onData.
 */
public interface DataListener {
	
	public void onData(ServerInfoParser serverParser);
}
