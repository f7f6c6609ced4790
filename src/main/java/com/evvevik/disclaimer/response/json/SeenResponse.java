/*
 * Reply to a check-seen request: it is parsed on construction, and handle passes it to every
 * SeenListener.
 */
package com.evvevik.disclaimer.response.json;

import com.evvevik.disclaimer.dispatch.DisclaimerNotifier;
import com.evvevik.disclaimer.request.json.JsonResponse;

import java.io.InputStream;

public class SeenResponse extends JsonResponse {
	
	public SeenResponse(InputStream responseStream) {
		super(responseStream);
		this.parse(responseStream);
	}

	@Override
	public void handle() {
		DisclaimerNotifier.getInstance().notifySeen(this);
	}
	
	/**
	 * Only content that parses as the integer 1 counts as seen; null, non-numeric text or any
	 * other number yields false.
	 */
	public boolean isSeen() {
		int isDisclaimerSeen;
		try {
			isDisclaimerSeen = Integer.valueOf(content);
		} catch (Exception e) {
			return false;
		}
		return (isDisclaimerSeen == 1);
	}

}
