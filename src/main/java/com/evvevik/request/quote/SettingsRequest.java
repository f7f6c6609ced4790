/*
 * Requests the configured settings URL under code 100018 with no params, so updateUrl yields the
 * configured path exactly.
 */
package com.evvevik.request.quote;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.quote.config.ApiConfig;
import com.evvevik.quote.holder.ApiConfigHolder;
import com.evvevik.request.Request;

public class SettingsRequest extends Request {

	public SettingsRequest() throws LibraryNotLoadedException {
		
		super(100018, ((ApiConfig)ApiConfigHolder.getInstance().getConfig()).settingsUrl);
		
		updateUrl();
	}
}
