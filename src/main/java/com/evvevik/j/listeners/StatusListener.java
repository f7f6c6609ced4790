package com.evvevik.j.listeners;

import com.evvevik.settings.parse.ResultFlagParser;

/**
 * Told the outcome of a device registration.
 */
public interface StatusListener {

	public void onStatus(ResultFlagParser parser);
}
