/*
 * Pairs each language with a two-letter code. fromCode returns the matching constant, or UNKNOWN
 * when the code is null or unmatched.
 */
package com.evvevik.chart.enums;

public enum Language {
    TRAD_CHINESE("TC"),
    SIMP_CHINESE("SC"),
    ENGLISH("EN"),
    UNKNOWN("");

    private final String code;

    private Language(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static Language fromCode(String code) {

        for (Language language : values()) {

            if (language.code.equals(code)) {
                return language;
            }
        }
        return UNKNOWN;
    }
}
