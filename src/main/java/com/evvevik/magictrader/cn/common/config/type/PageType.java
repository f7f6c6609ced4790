/*
 * Page targets whose codes equal their constant names; fromCode matches case-insensitively, so
 * "news_list" yields NEWS_LIST, and null or unmatched codes yield UNKNOWN.
 */
package com.evvevik.magictrader.cn.common.config.type;

public enum PageType {
    WEB_LOCAL_INDICES("WEB_LOCAL_INDICES"),
    NEWS("NEWS"),
    NEWS_LIST("NEWS_LIST"),
    WECHAT_LOGIN("WECHAT_LOGIN"),
    LOGIN("LOGIN"),

    UNKNOWN("");

    private final String code;

    PageType(String code) {
        this.code = code;
    }

    public static PageType fromCode(String code) {
        for (PageType pageType : values()) {
            if (pageType.code.equalsIgnoreCase(code)) {
                return pageType;
            }
        }
        return UNKNOWN;
    }
}
