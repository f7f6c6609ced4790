package com.evvevik.magictrader.cn.config;

/**
 * Target URL handed to HotStocksTask together with each request's JSON body.
 */
public class HotStocksEndpoints {

	public static final String URL = "https://hotstocks.example/Quote/HotStocks";
}
