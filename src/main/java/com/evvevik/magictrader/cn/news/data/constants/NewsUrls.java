/*
 * Holds the base URL that NewsType path segments are appended to.
 */
package com.evvevik.magictrader.cn.news.data.constants;

public class NewsUrls {

    public static final String baseUrl = "http://127.0.0.1:18400/News/";
}
