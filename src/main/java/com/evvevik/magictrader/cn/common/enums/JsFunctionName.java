/*
 * Each constant pairs with an exact, case-sensitive function name, such as CHANGE_PAGE with
 * changePage; UNKNOWN's name is empty.
 */
package com.evvevik.magictrader.cn.common.enums;

/**
 * Store the javascript function name
 */
public enum JsFunctionName {
    CHANGE_PAGE("changePage"),
    UNKNOWN("");

    private final String methodName;

    JsFunctionName(String methodName) {
        this.methodName = methodName;
    }
}
