/*
 * Receives DetailMessage messages from Dispatcher.dispatchQuote.
 */
package com.evvevik.listener;

import com.evvevik.messages.DetailMessage;

public interface QuoteListener {

	public void onQuote(DetailMessage detail);
		
}
