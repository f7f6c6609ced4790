package com.evvevik.magictrader.cn.fundamental.data.constant;

public class FundamentalConfig {
    /**
     * Ends with a slash, so an appended path needs no leading one.
     */
    public static final String BASE_URL = "https://api.example/Fundamental/";
}
