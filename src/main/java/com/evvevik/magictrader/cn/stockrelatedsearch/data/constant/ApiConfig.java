package com.evvevik.magictrader.cn.stockrelatedsearch.data.constant;

/**
 * Every search request, whatever its kind, is posted to this one URL.
 */
public class ApiConfig {
    public static final String BASE_URL;

    static {
        BASE_URL = "https://quote.example/Quote/StockSearch";
    }
}
