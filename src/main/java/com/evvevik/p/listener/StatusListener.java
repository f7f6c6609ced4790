/*
 * Callback that receives a result code handler from dispatchResultCode.
 */
package com.evvevik.p.listener;

import com.evvevik.feed.xml.ResultCodeHandler;

public interface StatusListener {
	public void onStatus(ResultCodeHandler v);
}
