/*
 * Repeats six ChinaStockSearchKind constants with identical path strings, without the China
 * connect summary; StockSearchRequester reads its paths when market is not HK_RT, so both branches
 * send the same path.
 */
package com.evvevik.magictrader.cn.stockrelatedsearch.data.constant;

public enum StockSearchKind {
    INDEX_CONSTITUENT_LIST("index_consti_detail"),
    WARRANT_STOCK_LIST("warrant_search"),
    CBBC_STOCK_LIST("cbbc_search"),
    INDEX_STATUS("index_summary"),
    INDUSTRY_AVG_PCT_CHG("related_industry_performance"),
    SECTOR_DESP("sector_desp");

    private final String path;

    StockSearchKind(String path) {
        this.path = path;
    }

    public static String getPath(StockSearchKind stockSearchKind) {
        return stockSearchKind.path;
    }
}
