/*
 * Holds the fixed local quote-search endpoint that StockSearchRequester posts search requests to.
 */
package com.evvevik.magictrader.cn.stockrelatedsearch.data.constant;

public class ApiConfig {
    public static final String BASE_URL;

    static {
        BASE_URL = "http://127.0.0.1:18402/Quote/StockSearch";
    }
}
