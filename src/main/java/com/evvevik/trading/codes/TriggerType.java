/*
 * Maps order trigger kinds to their codes, with the empty code meaning send now. There is no
 * reverse lookup.
 */
package com.evvevik.trading.codes;

public enum TriggerType {
    SEND_NOW(""),
    UP_TRIGGER("UT"),
    DOWN_TRIGGER("DT"),
    STOP_LIMIT("SL"),
    ONE_CANCEL_OTHERS("OTO"),
    TRADE_CLOSED_BY_OCO("TCLS"),
    TIME_TO_SEND("TIME");
    
    private final String code;

    private TriggerType(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }
}
