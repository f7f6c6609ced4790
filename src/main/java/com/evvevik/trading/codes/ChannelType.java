/*
 * Maps order channels to their codes, with the empty code standing for ALL.
 */
package com.evvevik.trading.codes;

public enum ChannelType {
    ALL(""),
    TRADING_STATION("TS"),
    INTERNET("I"),
    MOBILE("M"),
    IVRS("IVRS"),
    MANGO("MANGO");
    
    private final String code;

    private ChannelType(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * An empty code gives ALL. Any code that matches nothing, null included, returns null.
     */
    public static ChannelType fromCode(String code) {
        for (ChannelType chnType : values()) {
            if (chnType.code.equals(code)) {
                return chnType;
            }
        }
        return null;
    }
}
