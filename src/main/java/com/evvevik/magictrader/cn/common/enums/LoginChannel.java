/*
 * Login channels keyed by an int id, with UNKNOWN using -1.
 */
package com.evvevik.magictrader.cn.common.enums;

public enum LoginChannel {
    WECHAT(0),
    UNKNOWN(-1);

    private final int channelId;

    LoginChannel(int channelId) {
        this.channelId = channelId;
    }
}
