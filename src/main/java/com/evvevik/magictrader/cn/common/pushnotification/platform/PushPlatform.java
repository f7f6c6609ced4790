/*
 * Lists the push services with fixed integer codes; PushManager turns a code into a string key for
 * the stored token JSON, so FCM's token sits under "0".
 */
package com.evvevik.magictrader.cn.common.pushnotification.platform;

public enum PushPlatform {
    FCM(0),
    XG(1),
    BAIDU(2);

    private final int code;

    PushPlatform(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Linear search over the constants; an unknown code such as 7 returns null.
     */
    public static PushPlatform fromCode(int code) {
        for (PushPlatform platform : PushPlatform.values()) {
            if (platform.code == code) {
                return platform;
            }
        }
        return null;
    }
}
