/*
 * Maps each screen or tab page to a numeric id, both in plain and hashed form. fromId and
 * fromEncodedId each scan the constants in declaration order and return the first match.
 * fromEncodedId re-hashes every constant's id on each call and compares it with the input, so it
 * returns the constant whose getEncodedId value equals the argument.
 */
package com.evvevik.magictrader.cn.common.enums;

import com.evvevik.security.hash.sha.Sha256;

/**
 * Enum for page ID with page name declare as key
 */
public enum PageId {
    /**
     * Ids are grouped by thousands, following the name prefixes: 1xxx market pages, 2xxx
     * watchlists, 4xxx quote-related tabs and so on. A duplicate id would make both lookups return
     * only the earlier constant.
     */
    MAIN_ACTIVITY_MARKET_HKEX(1001),
    MAIN_ACTIVITY_MARKET_SH_SZ(1002),
    MAIN_ACTIVITY_MARKET_SH_CONNECT(1003),
    MAIN_ACTIVITY_MARKET_SZ_CONNECT(1004),
    MAIN_ACTIVITY_MARKET_US(1005),
    MAIN_ACTIVITY_MARKET_GLOBAL(1006),
    MAIN_ACTIVITY_MARKET_BONDS(1007),
    MAIN_ACTIVITY_MARKET_WORLD_INDEX(1008),
    MAIN_ACTIVITY_MARKET_FX(1009),
    WATCHLIST_ALL(2001),
    WATCHLIST_HK(2002),
    WATCHLIST_SH(2003),
    WATCHLIST_SZ(2004),
    WATCHLIST_US(2005),
    WATCHLIST_HORIZONTAL_TABLE_HEADER_MAIN(3001),
    WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST(3002),
    WATCHLIST_HORIZONTAL_TABLE_HEADER_CHANGE(3003),
    WATCHLIST_HORIZONTAL_TABLE_HEADER_PCT_CHANGE(3004),
    WATCHLIST_HORIZONTAL_TABLE_HEADER_VOLUME(3005),
    WATCHLIST_HORIZONTAL_TABLE_HEADER_TURNOVER(3006),
    QUOTE_RELATED_ANNOUNCE(4001),
    QUOTE_RELATED_COMMENT(4002),
    QUOTE_RELATED_DEAL(4003),
    QUOTE_RELATED_ETF(4004),
    QUOTE_RELATED_FUTURES(4005),
    QUOTE_RELATED_INTRO(4006),
    QUOTE_RELATED_NEWS(4007),
    QUOTE_RELATED_RESEARCH(4008),
    QUOTE_RELATED_SHARES(4009),
    QUOTE_RELATED_WARRANT(4010),
    QUOTE_RELATED_FINANCIAL_REPORT(4011),
    QUOTE_RELATED_MARKET_DATA(4012),
    QUOTE_RELATED_CBBC(4013),
    QUOTE_RELATED_DEAL_WEB(4014),
    QUOTE_RELATED_INTRO_WEB(4015),
    QUOTE_RELATED_FINANCIAL_REPORT_WEB(4016),
    NEWS_LIST_ALL(5001),
    NEWS_LIST_CUSTOM(5002),
    NEWS_LIST_STOCK(5003),
    MORE_GENERAL_SETTING(6001),
    MORE_ABOUT_EVVEVIK(6002),
    MORE_ABOUT_BROKER(6003),
    MAIN_MENU_QUOTE(7001),
    MAIN_MENU_TRADE(7002),
    MAIN_MENU_NEWS(7003),
    MAIN_MENU_CHART(7004),
    MAIN_MENU_MORE(7005),
    MAIN_MENU_CUSTOM_ONE(7006),
    MAIN_MENU_CUSTOM_TWO(7007),
    CMS_CUSTOM_ONE(8001),
    CMS_CUSTOM_TWO(8002),
    CMS_CUSTOM_THREE(8003),
    CMS_CUSTOM_FOUR(8004),
    GENERAL_CUSTOM_ONE(9001),
    GENERAL_CUSTOM_TWO(9002),
    GENERAL_CUSTOM_THREE(9003),
    GENERAL_CUSTOM_FOUR(9004),
    UNKNOWN(-1);

    private final int pageId;

    PageId(int pageId) {
        this.pageId = pageId;
    }

    /**
     * Get the corresponding enum of the key
     *
     * @param id - integer of the key
     * @return Corresponding enum
     */
    public static PageId fromId(int id) {
        for (PageId page : values()) {
            if (page.pageId == id) {
                return page;
            }
        }

        // Returned for any id without a constant. Passing -1 matches UNKNOWN inside the loop and
        // gives the same result.
        return UNKNOWN;
    }

    /**
     * Get the encoded ID
     * @return encoded ID
     */
    public String getEncodedId() {
        // The id becomes decimal text before hashing, so 1001 is hashed as the characters "1001"
        // and UNKNOWN as "-1".
        return Sha256.sha256Hex(String.valueOf(pageId).getBytes());
    }

    /**
     * Get the corresponding enum from encoded ID
     * @param encodedId Encoded pageId
     * @return Corresponding enum
     */
    public static PageId fromEncodedId(String encodedId) {
        for (PageId page : values()) {
            // Rebuilt for each constant on every call, up to 58 hash computations for a miss. This
            // must stay identical to getEncodedId, or encoded ids stop mapping back.
            String id = Sha256.sha256Hex(String.valueOf(page.pageId).getBytes());
            if(id.equals(encodedId)) {
                return page;
            }
        }

        // Also returned for null, since equals is false for a null argument.
        return UNKNOWN;
    }
}
