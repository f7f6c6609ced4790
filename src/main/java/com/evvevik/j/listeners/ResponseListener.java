package com.evvevik.j.listeners;

import com.evvevik.settings.parse.SettingsParser;

/**
 * Told the application settings of the user.
 */
public interface ResponseListener {

	public void onResponse(SettingsParser parser);
}
