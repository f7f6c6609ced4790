/*
 * Broker identities with codes 1 to 7, which fromCode turns back into constants.
 */
package com.evvevik.magictrader.cn.common.trade.types;

public enum BrokerType {
    EVVEVIK(1),
    AYERS(2),
    EBROKER(3),
    IASIA(4),
    TOP(5),
    TOP_SPEED(6),
    BOCI(7),;

    private final int code;

    BrokerType(int code) {
        this.code = code;
    }

    /**
     * Linear search over values(). An unmatched code such as 0 or 8 returns null, not a default.
     */
    public static BrokerType fromCode(int code) {
        for (BrokerType value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }
}
