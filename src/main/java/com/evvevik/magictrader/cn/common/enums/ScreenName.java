/*
 * Names the app's screens with string codes and can also identify each one by a hex digest of its
 * code from Sha256.sha256Hex. fromValue matches the plain code, fromEncodedName matches the
 * digest, and both fall back to UNKNOWN when nothing matches.
 */
package com.evvevik.magictrader.cn.common.enums;

import com.evvevik.security.hash.sha.Sha256;

public enum ScreenName {

    // Quote
    ASSET_LIST("ASSET_LIST"),
    ASSET_SEARCH("ASSET_SEARCH"),
    MAIN("MAIN"),
    MAIN_SETTING("MAIN_SETTING"),
    WEB_SUB_PAGE("WEB_SUB_PAGE"),

    // More
    SETTING("SETTING"),
    MORE("MORE"),


    // Snapshot Quotes
    SNAPSHOT_DETAIL_QUOTE("SNAPSHOT_DETAIL_QUOTE"),
    SNAPSHOT_INDEX_QUOTE("SNAPSHOT_INDEX_QUOTE"),

    SPECIFIC_ARTICLE("SPECIFIC_ARTICLE"),
    SPLASH_SCREEN("SPLASH_SCREEN"),

    // Streaming Quotes
    STREAMING_DETAIL_QUOTE("STREAMING_DETAIL_QUOTE"),
    STREAMING_INDEX_QUOTE("STREAMING_INDEX_QUOTE"),

    // Quote Related
    QUOTE_RELATED_SETTING("QUOTE_RELATED_SETTING"),
    QUOTE_RELATED_HORIZONTAL("QUOTE_RELATED_HORIZONTAL"),

    // Warrant CBBC
    WARRANT_CBBC("WARRANT_CBBC"),

    // Watchlist
    WATCHLIST("WATCHLIST"),

    WATCHLIST_HORIZONTAL("WATCHLIST_HORIZONTAL"),

    WATCHLIST_HORIZONTAL_TABLE_HEADER_SETTING("WATCHLIST_HORIZONTAL_TABLE_HEADER_SETTING"),
    WATCHLIST_SETTING("WATCHLIST_SETTING"),

    // Stock Search
    STOCK_SEARCH("STOCK_SEARCH"),

    QUOTE_RELATED_DETAIL("QUOTE_RELATED_DETAIL"),

    TAG_SETTING("TAG_SETTING"),
    WATCHLIST_TAG_FILTER("WATCHLIST_TAG_FILTER"),
    WATCHLIST_TAG_SETTING("WATCHLIST_TAG_SETTING"),

    // Login
    LOGIN("LOGIN"),

    // Two Factor Authentication Login
    TWO_FACTOR_AUTHEN_LOGIN("TWO_FACTOR_AUTHEN_LOGIN"),
    IASIA_TWO_FACTOR_AUTHEN_LOGIN("IASIA_TWO_FACTOR_AUTHEN_LOGIN"),

    // News
    NEWS_CONTENT("NEWS_CONTENT"),
    NEWS_LIST("NEWS_LIST"),
    NEWS_FILTER("NEWS_FILTER"),

    //Trade
    TRADE_MAIN("TRADE_MAIN"),
    TRADE_ORDER_TICKET("TRADE_ORDER_TICKET"),
    TRADE_MODIFY_ORDER_TICKET("TRADE_MODIFY_ORDER_TICKET"),
    TRADE_DETAIL("TRADE_DETAIL"),

    //CHART
    CHART_ACTIVITY("CHART_ACTIVITY"),

    //Custom pages
    CUSTOM_ACTIVITY_ONE("CUSTOM_ACTIVITY_ONE"),
    CUSTOM_ACTIVITY_TWO("CUSTOM_ACTIVITY_TWO"),
    LANDING("LANDING"),
    GENERAL_WEBVIEW("GENERAL_WEBVIEW"),

    INDICES_PAGE("INDICES_PAGE"),

    // Oauth login wechat
    OAUTH_LOGIN_WECHAT_ENTRY("OAUTH_LOGIN_WECHAT_ENTRY"),
    OAUTH_LOGIN_WECHAT("OAUTH_LOGIN_WECHAT"),

    TEST("TEST"),
    UNKNOWN("");

    private final String code;

    private ScreenName(String val) {
        this.code = val;
    }

    public String getValue() {
        return this.code;
    }

    /**
     * Exact, case-sensitive match on the code: "MAIN" gives MAIN, while "main" or null gives
     * UNKNOWN.
     */
    public static ScreenName fromValue(String value){
        for(ScreenName val: ScreenName.values()){
            if(val.code.equals(value)){
                return val;
            }
        }
        return UNKNOWN;
    }

    /**
     * Hashes the bytes from getBytes(), which uses the default charset; the codes are plain ASCII,
     * so the bytes stay the same under any ASCII-compatible charset.
     */
    public String getEncodedName(){
        return Sha256.sha256Hex(code.getBytes());
    }

    /**
     * Recomputes the digest of each constant's code in declaration order until one equals the
     * given string exactly, letter case included; a null or unmatched name yields UNKNOWN.
     */
    public static ScreenName fromEncodedName(String name){
        for(ScreenName screen : ScreenName.values()){
            if (Sha256.sha256Hex(screen.code.getBytes()).equals(name)){
                return screen;
            }
        }
        return UNKNOWN;
    }
}
