/*
 * Names each search kind with the path string placed in its request; StockSearchRequester tags
 * each task it submits with one of these, and SearchRequestTask switches on it to pick the reply
 * type and the listeners to notify.
 */
package com.evvevik.magictrader.cn.stockrelatedsearch.data.constant;

public enum ChinaStockSearchKind {
    INDEX_CONSTITUENT_LIST("index_consti_detail"),
    WARRANT_STOCK_LIST("warrant_search"),
    CBBC_STOCK_LIST("cbbc_search"),
    INDEX_STATUS("index_summary"),
    INDUSTRY_AVG_PCT_CHG("related_industry_performance"),
    SECTOR_DESP("sector_desp"),
    CHINA_CONNECT_SUMMARY("china_connect_summary");

    private final String path;

    ChinaStockSearchKind(String path) {
        this.path = path;
    }

    public static String getPath(ChinaStockSearchKind stockSearchKind) {
        return stockSearchKind.path;
    }
}
