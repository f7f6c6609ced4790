/*
 * Callback that receives each Token dispatched by HandshakeDispatcher.
 */
package com.evvevik.listener2;

import com.evvevik.message.Token;

public interface ReplyListener {

	public abstract void onNews(Token token);
}
