package com.evvevik.magictrader.cn.common.trade.dao;

/**
 * One order message template in the three display languages, as OrderTemplate picks it by the
 * current language: Traditional Chinese, Simplified Chinese, or the default (English) text.
 */
public class LocalizedOrderText {

    private String defaultText = null;
    private String tradChineseText = null;
    private String simpChineseText = null;

    public LocalizedOrderText(String defaultText, String tradChineseText, String simpChineseText) {
        this.defaultText = defaultText;
        this.tradChineseText = tradChineseText;
        this.simpChineseText = simpChineseText;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public String getTradChineseText() {
        return tradChineseText;
    }

    public String getSimpChineseText() {
        return simpChineseText;
    }
}
