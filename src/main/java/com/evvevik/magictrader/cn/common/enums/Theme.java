package com.evvevik.magictrader.cn.common.enums;

public enum Theme {
    /**
     * THEME_002 is declared first, so it has ordinal 0 and heads values(). Lookups by id are
     * unaffected.
     */
    THEME_002(2),
    THEME_001(1),
    UNKNOWN(-1);

    private final int themeId;

    Theme(int themeId) {
        this.themeId = themeId;
    }

    /**
     * Get the integer representation of this enum
     * @return themeId in int
     */
    public int getThemeId() {
        return themeId;
    }

    /**
     * Get the corresponding enum from integer
     * @param themeId enum in int
     * @return enum
     */
    public static Theme fromId(int themeId) {
        for (Theme theme : values()) {
            if (theme.themeId == themeId) {
                return theme;
            }
        }

        return UNKNOWN;
    }
}
