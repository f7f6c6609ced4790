/*
 * Gson target for a news-content reply: the reply's news object is mapped onto one
 * NewsContentItem, which callers read through the getter.
 */
package com.evvevik.magictrader.cn.news.data.msg.response;

import com.google.gson.annotations.SerializedName;
import com.evvevik.magictrader.cn.news.data.struct.NewsContentItem;

public class NewsContentResponse {

    @SerializedName(value = "news")
    private NewsContentItem newsContentItem;

    public NewsContentResponse() {
    }

    public NewsContentItem getNewsContentItem() {
        return newsContentItem;
    }

    public void setNewsContentItem(NewsContentItem newsContentItem) {
        this.newsContentItem = newsContentItem;
    }
}
