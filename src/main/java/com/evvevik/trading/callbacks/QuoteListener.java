package com.evvevik.trading.callbacks;

import com.evvevik.net.callbacks.LoginResponseListener;

/**
 * Receives the reply to the client login (EventDispatcher.addQuoteListener).
 */
public interface QuoteListener extends LoginResponseListener {
}
