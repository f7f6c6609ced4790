/*
 * Receives the type, 2 or 3, of a request that failed.
 */
package com.evvevik.disclaimer.listener;

public interface ErrorCodeListener {

	void onErrorCode(int requestType);

}
