/*
 * Builds the check-seen body: boardId, the platform code, accountId and userId go under b, p, a
 * and u, followed by a hash of the account and user IDs. A markets key is added only when the set
 * is non-null, so null omits the key rather than sending an empty string. A JSONException is
 * printed, and the request goes ahead with whatever fields were already set.
 */
package com.evvevik.disclaimer.request.json.seen;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.disclaimer.model.Market;
import com.evvevik.disclaimer.model.Platform;
import com.evvevik.disclaimer.request.json.JsonRequest;

import java.util.HashSet;

import org.json.JSONException;

public class CheckSeenRequest extends JsonRequest {

	public CheckSeenRequest(String boardId, Platform platform, String accountId, String userId, HashSet<Market> markets) throws LibraryNotLoadedException {
		// request type 2: check-seen
		super(2);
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
