/*
 * Holds the fixed base address for the fundamental service: a loopback host over plain HTTP,
 * ending in a slash.
 */
package com.evvevik.magictrader.cn.fundamental.data.constant;

public class FundamentalConfig {
    public static final String BASE_URL = "http://127.0.0.1:18401/Fundamental/";
}
