/*
 * Translates the app's Language value into the forms used elsewhere: a Java Locale, a short text
 * code, two numeric ids, and the chart library's language enum. Each method checks the four
 * languages in a fixed order and falls back to null, -1 or UNKNOWN for any other value. Comparing
 * from the constant side means a null argument takes the fallback instead of throwing.
 */
package com.evvevik.magictrader.cn.common.display;

import com.evvevik.magictrader.cn.common.enums.Language;

import java.util.Locale;

public class LanguageMapper {
    
    private static final LanguageMapper instance = new LanguageMapper();
    
    public static final LanguageMapper getInstance() {
        return instance;
    }
    
    public Locale toLocale(Language language) {
        if (Language.TRAD_CHINESE.equals(language)) {
            return Locale.TRADITIONAL_CHINESE;
        }
        else if (Language.SIMP_CHINESE.equals(language)) {
            return Locale.SIMPLIFIED_CHINESE;
        }
        else if (Language.ENGLISH.equals(language)) {
            return Locale.ENGLISH;
        }
        else if (Language.JAPANESE.equals(language)) {
            return Locale.JAPANESE;
        }
        else {
            return null;
        }
    }
    
    public String toCode(Language language) {
        if (Language.TRAD_CHINESE.equals(language)) {
            return "tc";
        }
        else if (Language.SIMP_CHINESE.equals(language)) {
            return "sc";
        }
        else if (Language.ENGLISH.equals(language)) {
            return "en";
        }
        else if (Language.JAPANESE.equals(language)) {
            return "jp";
        }
        else {
            return null;
        }
    }
    
    /**
     * Server ids run English 1, traditional Chinese 2, simplified Chinese 3, Japanese 4.
     */
    public byte toServerId(Language language) {
        if (Language.TRAD_CHINESE.equals(language)) {
            return 0x02;
        }
        else if (Language.SIMP_CHINESE.equals(language)) {
            return 0x03;
        }
        else if (Language.ENGLISH.equals(language)) {
            return 0x01;
        }
        else if (Language.JAPANESE.equals(language)) {
            return 0x04;
        }
        else {
            return -1;
        }
    }
    
    /**
     * Legacy ids are each one lower than the server ids, running English 0 through Japanese 3.
     */
    public byte toLegacyId(Language language) {
        if (Language.TRAD_CHINESE.equals(language)) {
            return 0x01;
        }
        else if (Language.SIMP_CHINESE.equals(language)) {
            return 0x02;
        }
        else if (Language.ENGLISH.equals(language)) {
            return 0x00;
        }
        else if (Language.JAPANESE.equals(language)) {
            return 0x03;
        }
        else {
            return -1;
        }
    }
    
    /**
     * The chart enum gets ENGLISH for Japanese as well as for English.
     */
    public com.evvevik.chart.enums.Language toEvvevikLanguage(Language language) {
        if (Language.TRAD_CHINESE.equals(language)) {
            return com.evvevik.chart.enums.Language.TRAD_CHINESE;
        }
        else if (Language.SIMP_CHINESE.equals(language)) {
            return com.evvevik.chart.enums.Language.SIMP_CHINESE;
        }
        else if (Language.ENGLISH.equals(language)) {
            return com.evvevik.chart.enums.Language.ENGLISH;
        }
        else if (Language.JAPANESE.equals(language)) {
            return com.evvevik.chart.enums.Language.ENGLISH;
        }
        else {
            return com.evvevik.chart.enums.Language.UNKNOWN;
        }
    }
}
