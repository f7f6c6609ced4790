/*
 * Maps market type strings to constants by exact, case-sensitive match, returning UNKNOWN when
 * nothing matches.
 */
package com.evvevik.magictrader.cn.common.enums;

public enum MarketType {

    STOCK("STOCK"),
    FUTURES("FUTURES"),
    INDEX("INDEX"),
    COMMODITY("COMMODITY"),
    FOREX("FOREX"),
    TRADE("TRADE"),
    DQB("DQB"),
    UNKNOWN("");

    private final String code;

    private MarketType(String val) {
        this.code = val;
    }

    /**
     * A null code yields UNKNOWN, since equals(null) is false for every constant.
     */
    public static MarketType fromCode(String code){
        for(MarketType type: MarketType.values()){
            if(type.code.equals(code)){
                return type;
            }
        }
        return UNKNOWN;
    }
}
