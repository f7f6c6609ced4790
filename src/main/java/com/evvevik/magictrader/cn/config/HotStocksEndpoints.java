/*
 * Holds the fixed endpoint URL that is handed to each hot-stocks request task.
 */
package com.evvevik.magictrader.cn.config;

public class HotStocksEndpoints {

	public static final String URL = "http://127.0.0.1:18403/Quote/HotStocks";
}
