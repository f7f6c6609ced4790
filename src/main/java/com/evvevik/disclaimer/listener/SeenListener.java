/*
 * Callback for the parsed reply to a check-seen request, run on the worker thread.
 */
package com.evvevik.disclaimer.listener;

import com.evvevik.disclaimer.response.json.SeenResponse;

public interface SeenListener {

	void onSeen(SeenResponse response);

}
