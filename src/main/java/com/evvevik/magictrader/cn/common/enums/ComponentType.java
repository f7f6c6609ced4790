package com.evvevik.magictrader.cn.common.enums;

/**
 * Available component type for quick lookup
 */
public enum ComponentType {
    ACTIVITY("A"),
    FRAGMENT("F"),
    OTHER("O"),
    UNKNOWN("");

    private final String code;

    ComponentType(String code) {
        this.code = code;
    }

    /**
     * GET the available enum
     * @param code - string value to be parse
     * @return enum
     */
    public static ComponentType fromCode(String code) {
        for (ComponentType type : values()) {
            // The one-letter code must match exactly and case-sensitively. "a" or null yields
            // UNKNOWN, never null.
            if (type.code.equals(code)) {
                return type;
            }
        }

        return UNKNOWN;
    }
}
