package com.evvevik.magictrader.cn.common.config.type;

public enum LoginVisibility {
    BOTH("0"),              // Default: Visible always
    BEFORE_LOGIN("1"),      // Visible only when user is NOT logged in
    AFTER_LOGIN("2"),       // Visible only after login
    UNKNOWN("");

    private final String code;

    LoginVisibility(String code) {
        this.code = code;
    }

    /**
     * Null or unmatched codes fall back to BOTH, not UNKNOWN, so an unrecognised value leaves the
     * item always visible.
     */
    public static LoginVisibility fromCode(String code) {
        for (LoginVisibility visibility : values()) {
            if (visibility.code.equalsIgnoreCase(code)) {
                return visibility;
            }
        }
        return BOTH;
    }
}
