/*
 * Callback told of a new device token and its platform by PushProvider.notifyToken.
 */
package com.evvevik.magictrader.cn.common.pushnotification.listener;

import com.evvevik.magictrader.cn.common.pushnotification.platform.PushPlatform;

public interface TokenListener {
    void onToken(PushPlatform platform, String token);
}
