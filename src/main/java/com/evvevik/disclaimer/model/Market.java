/*
 * Markets a disclaimer can cover; getCode gives the text joined into a request's markets field.
 */
package com.evvevik.disclaimer.model;

public enum Market {

    UNKNOWN(""), HK("HK"), SH("SH"), SZ("SZ"), US("US");

    private final String code;

    Market(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

}
