/*
 * Names the three kinds of news request and the path segment each appends to the news base URL.
 */
package com.evvevik.magictrader.cn.news.data.constants;

public enum NewsType {

    LISTS("Lists"),
    SOURCES("Sources"),
    CONTENT("Content");

    private final String path;

    private NewsType(String path){
        this.path = path;
    }

    public static String getPath(NewsType type){
        return type.path;
    }
}
