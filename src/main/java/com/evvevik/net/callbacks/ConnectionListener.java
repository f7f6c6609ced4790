/*
 * Callbacks ConnectionManager invokes after a connect attempt succeeds or fails.
 */
package com.evvevik.net.callbacks;

public interface ConnectionListener {
	void onError(Exception error);
	void onConnected();
}
