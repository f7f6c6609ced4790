package com.evvevik.request.quote;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.quote.config.ApiConfig;
import com.evvevik.quote.holder.ApiConfigHolder;
import com.evvevik.quote.error.ErrorHolder;
import com.evvevik.request.Request;

public class LanguageRequest extends Request {

	public LanguageRequest(String language)
			throws IllegalArgumentException, LibraryNotLoadedException {
		// Request code 100005, whose reply is read as the local index list. An empty or null
		// language throws before the url is built.
		super(100005, ((ApiConfig)ApiConfigHolder.getInstance().getConfig()).localIndexNameUrl);
		
		if (language == null || language.length() == 0) {
			throw ErrorHolder.getInstance().getError();
		}
		params.put("lang", language);
		
		updateUrl();
	}
	
}
