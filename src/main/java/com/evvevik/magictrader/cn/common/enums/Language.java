package com.evvevik.magictrader.cn.common.enums;

/**
 * Enum for language options
 */
public enum Language {
    UNKNOWN(""),
    TRAD_CHINESE("tc"),
    SIMP_CHINESE("sc"),
    ENGLISH("en"),
    JAPANESE("jp");

    private final String code;

    Language(String code) {
        this.code = code;
    }

    // Getter for code
    public String getCode() {
        return code;
    }

    // Static method to get Language from code
    public static Language fromCode(String code) {
        // The match is exact and case-sensitive. "TC", null or any unlisted code returns UNKNOWN,
        // never null.
        for (Language language : values()) {
            if (language.code.equals(code)) {
                return language;
            }
        }

        return UNKNOWN;
    }
}
