/*
 * Component kinds keyed by lowercase string codes.
 */
package com.evvevik.magictrader.cn.common.config.type;

public enum ComponentType {
    EMPTY("empty"),
    LOGO("logo"),
    FULL_WIDTH_BACKGROUND("full_width_background"),
    BUTTON_GROUP("button_group"),
    INLINE_BUTTON_GROUP("inline_button_group"),
    SESSION_HEADER("session_header"),
    NEWS("news"),
    LOGIN("login"),
    LOGOUT("logout"),
    FORGET_PWD("forget_pwd"),

    BROKER_CUSTOM_ONE("broker_custom_one"),
    BROKER_CUSTOM_TWO("broker_custom_two"),
    IMG("img"),
    SPACE("space"),
    BANNER("banner"),

    HEADER("header"),

    UNKNOWN("");

    private final String code;

    ComponentType(String code) {
        this.code = code;
    }

    /**
     * Linear scan in declaration order with a case-insensitive match, so "BUTTON_GROUP" and
     * "button_group" both return BUTTON_GROUP; null or unlisted codes return UNKNOWN rather than
     * throwing.
     */
    public static ComponentType fromCode(String code) {
        for (ComponentType type : values()) {
            if (type.code.equalsIgnoreCase(code)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
