/*
 * Action kinds keyed by numeric string codes; fromCode compares case-insensitively, so "3" gives
 * NATIVE_MODULE, while null or unmatched codes give UNKNOWN.
 */
package com.evvevik.magictrader.cn.common.config.type;

public enum ActionType {
    NO_ACTION("0"),
    INTERNAL_BROWSER("1"),
    EXTERNAL_BROWSER("2"),
    NATIVE_MODULE("3"),
    UNKNOWN("");

    private final String code;

    ActionType(String code) {
        this.code = code;
    }

    public static ActionType fromCode(String code) {
        for (ActionType type : values()) {
            if (type.code.equalsIgnoreCase(code)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
