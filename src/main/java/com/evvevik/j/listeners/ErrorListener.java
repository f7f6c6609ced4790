package com.evvevik.j.listeners;

import com.evvevik.settings.parse.DisplayFlagParser;

/**
 * Told the outcome of a settings update.
 */
public interface ErrorListener {

	public void onError(DisplayFlagParser parser);
}
