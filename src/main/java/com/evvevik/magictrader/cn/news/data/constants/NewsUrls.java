package com.evvevik.magictrader.cn.news.data.constants;

public class NewsUrls {

    /**
     * The trailing slash is needed because NewsType paths are appended directly.
     */
    public static final String baseUrl = "https://news.example/News/";
}
