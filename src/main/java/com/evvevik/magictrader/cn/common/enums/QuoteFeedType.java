/*
 * Quote feed types numbered 1 through 6, with UNKNOWN at -1 outside that range.
 */
package com.evvevik.magictrader.cn.common.enums;

public enum QuoteFeedType {
    DELAY_SNAPSHOT(1),
    REALTIME_SNAPSHOT(2),
    BMP(3),
    STREAMING(4),
    CCOG(5),
    CIIS(6),
    UNKNOWN(-1);

    private final int feedId;

    QuoteFeedType(int feedId) {
        this.feedId = feedId;
    }
}
