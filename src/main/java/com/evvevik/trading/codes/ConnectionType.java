/*
 * Holds a single connection type and its code; there is no reverse lookup.
 */
package com.evvevik.trading.codes;

public enum ConnectionType {
    INTERNET("INTERNET");
    
    private final String code;

    private ConnectionType(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }
}
