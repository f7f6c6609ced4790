/*
 * Supported currencies, each holding a three-letter code string that getCode returns unchanged.
 */
package com.evvevik.magictrader.cn.common.trade.types;

public enum Currency2 {
    HKD("HKD"),
    CNY("CNY"),
    USD("USD");

    private final String code;

    Currency2(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
