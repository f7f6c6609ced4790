/*
 * Base for per-platform push providers. It keeps the message and token listeners of one platform
 * and fans each token or message out to all of them, passing its own platform along. Subclasses
 * supply register and initialize, which PushManager calls through registerProvider and
 * initializeProvider.
 */
package com.evvevik.magictrader.cn.common.pushnotification.provider;

import android.content.Context;

import com.evvevik.magictrader.cn.common.pushnotification.listener.MessageListener;
import com.evvevik.magictrader.cn.common.pushnotification.listener.TokenListener;
import com.evvevik.magictrader.cn.common.pushnotification.model.PushMessage;
import com.evvevik.magictrader.cn.common.pushnotification.platform.PushPlatform;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class PushProvider {

    private PushPlatform platform = null;
    private Set<MessageListener> messageListeners = null;
    private Set<TokenListener> tokenListeners = null;

    public PushProvider(PushPlatform platform) {
        this.platform = platform;
        // Sets backed by ConcurrentHashMap let listeners be added or removed while a notify loop
        // is iterating, without a ConcurrentModificationException; a null listener is rejected
        // with a NullPointerException.
        this.messageListeners = Collections.newSetFromMap(new ConcurrentHashMap<MessageListener, Boolean>());
        this.tokenListeners = Collections.newSetFromMap(new ConcurrentHashMap<TokenListener, Boolean>());
    }

    public void addTokenListener(TokenListener listener) {
        // A listener already present is not added twice, so each registered listener is called
        // once per token.
        if (!tokenListeners.contains(listener)) {
            tokenListeners.add(listener);
        }
    }

    public void removeTokenListener(TokenListener listener) {
        tokenListeners.remove(listener);
    }

    public void addMessageListener(MessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(MessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * Calls listeners on the calling thread in the set's iteration order, which is unspecified.
     */
    public void notifyToken(String token) {
        for (TokenListener listener : tokenListeners) {
            listener.onToken(this.platform, token);
        }
    }

    public void notifyMessage(PushMessage message) {
        for (MessageListener listener : messageListeners) {
            listener.onMessage(platform, message);
        }
    }

    public abstract void register(Context context);

    public abstract void initialize(Context context);

}
