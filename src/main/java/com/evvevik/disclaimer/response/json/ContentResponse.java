/*
 * Reply to a set-seen request: it parses the stream when constructed, and handle passes it to
 * every registered ContentListener.
 */
package com.evvevik.disclaimer.response.json;

import com.evvevik.disclaimer.dispatch.DisclaimerNotifier;
import com.evvevik.disclaimer.request.json.JsonResponse;

import java.io.InputStream;

public class ContentResponse extends JsonResponse {
	
	public ContentResponse(InputStream responseStream) {
		super(responseStream);
		this.parse(responseStream);
	}

	@Override
	public void handle() {
		DisclaimerNotifier.getInstance().notifyContent(this);
	}

}
