package com.evvevik.magictrader.cn.news.data.struct;

/**
 * One entry of a sources reply's "source" array.
 */
public class NewsSourceItem {

    private String id;

    public String getId() {
        return id;
    }
}
