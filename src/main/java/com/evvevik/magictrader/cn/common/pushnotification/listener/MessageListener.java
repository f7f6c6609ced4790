/*
 * Callback that receives a push message together with the platform it arrived on, as called by
 * PushProvider.notifyMessage.
 */
package com.evvevik.magictrader.cn.common.pushnotification.listener;

import com.evvevik.magictrader.cn.common.pushnotification.model.PushMessage;
import com.evvevik.magictrader.cn.common.pushnotification.platform.PushPlatform;

public interface MessageListener {
    void onMessage(PushPlatform platform, PushMessage message);
}
