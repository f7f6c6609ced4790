/*
 * Maps display languages to their codes: "eng", "big5" and "gb".
 */
package com.evvevik.trading.codes;

public enum Language {
    ENGLISH("eng"),
    TRADITIONAL_CHINESE("big5"),
    SIMPLIFIED_CHINESE("gb");
    
    private final String code;

    private Language(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Case-sensitive search. Unmatched codes and null return null, because there is no fallback
     * constant.
     */
    public static Language fromCode(String code) {
        for (Language lang : values()) {
            if (lang.code.equals(code)) {
                return lang;
            }
        }
        return null;
    }
}
