/*
 * Callback for the parsed reply to a set-seen request, run on the request worker thread.
 */
package com.evvevik.disclaimer.listener;

import com.evvevik.disclaimer.response.json.ContentResponse;

public interface ContentListener {

	void onContent(ContentResponse response);

}
