/*
 * Shared base for disclaimer requests: it fixes the request type and endpoint at construction and
 * offers helpers that subclasses use to fill their bodies. The type picks the endpoint from the
 * current DisclaimerConfig. RequestTask later uses the same type to choose how to serialize the
 * body and how to parse the reply. Subclasses add to the mutable headers map before the request is
 * sent.
 */
package com.evvevik.disclaimer.request;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.disclaimer.config.DisclaimerConfig;
import com.evvevik.disclaimer.config.holder.DisclaimerConfigHolder;
import com.evvevik.disclaimer.model.Market;
import com.evvevik.security.hash.sha.Sha256;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public abstract class RequestBase {

	private final String url;
	private final int type;

	protected HashMap<String, String> headers = new HashMap<String, String>();

	protected RequestBase(int type) throws LibraryNotLoadedException {
		this.type = type;
		// the request type selects the endpoint: 2 = check-seen, 3 = set-seen
		switch(type) {
		case 2:
			this.url = ((DisclaimerConfig) DisclaimerConfigHolder.getInstance().getRule()).isSeenUrl;
			break;
		case 3:
			this.url = ((DisclaimerConfig) DisclaimerConfigHolder.getInstance().getRule()).setSeenUrl;
			break;
		default:
			// Any other type leaves the URL null, which makes new URL fail in RequestTask.
			this.url = null;
		}
	}

	public int getType() {
		return type;
	}

	public HashMap<String, String> getHeaders() {
		return headers;
	}
	
	// salted hash over the account and user IDs
	protected String buildHash(String accountId, String userId) {
		return Sha256.sha256Hex(new StringBuffer().append("<SALT_PREFIX>")
				.append(accountId).append("<SALT_SEPARATOR>").append(userId).toString().getBytes());
	}

	/**
	 * Codes are joined with commas and no trailing separator, in HashSet iteration order: {HK, US}
	 * gives "HK,US" or "US,HK", and an empty set gives an empty string.
	 */
	protected String joinMarkets(HashSet<Market> markets) {
		StringBuffer sb = new StringBuffer();
        Iterator<Market> i = markets.iterator();
        while (i.hasNext()) {
        	sb.append(i.next().getCode());
        	if (i.hasNext()) {
        		sb.append(",");
        	}
        }
        return sb.toString();
	}

	public String getUrl() {
		return url;
	}

}
