/*
 * Builds the set-seen body with the same fields and rules as the check-seen request: b, p, a and
 * u, markets only when non-null, then the hash. Type 3 routes it to setSeenUrl, and RequestTask
 * reads its reply as a ContentResponse.
 */
package com.evvevik.disclaimer.request.json.seen;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.disclaimer.model.Market;
import com.evvevik.disclaimer.model.Platform;
import com.evvevik.disclaimer.request.json.JsonRequest;

import java.util.HashSet;

import org.json.JSONException;

public class SetSeenRequest extends JsonRequest {

	public SetSeenRequest(String boardId, Platform platform, String accountId, String userId, HashSet<Market> markets) throws LibraryNotLoadedException {
		// request type 3: set-seen
		super(3);
		try {
			body.put("b", boardId);
			body.put("p", platform.getCode());
			body.put("a", accountId);
			body.put("u", userId);
			if (markets != null) {
				body.put("markets", joinMarkets(markets));
			}
			body.put("hash", buildHash(accountId, userId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
