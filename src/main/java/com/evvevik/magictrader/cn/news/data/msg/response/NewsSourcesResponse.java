/*
 * Gson target for a news-sources reply, whose source_list object holds a source array;
 * getNewsSourceItemMap turns that array into a map keyed by each item's id.
 */
package com.evvevik.magictrader.cn.news.data.msg.response;

import com.google.gson.annotations.SerializedName;
import com.evvevik.magictrader.cn.news.data.struct.NewsSourceItem;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsSourcesResponse {
    @SerializedName(value = "source_list")
    private SourceList sourceList;

    public NewsSourcesResponse() {
    }

    public HashMap<String, NewsSourceItem> getNewsSourceItemMap() {
        HashMap<String, NewsSourceItem> newsSourceItemHashMap = new HashMap<>();

        // A fresh map is built on each call, and when two items share an id the later one in the
        // array replaces the earlier.
        for ( NewsSourceItem newsSourceItem : sourceList.newsSourceItemArrayList) {
            newsSourceItemHashMap.put(newsSourceItem.getId(), newsSourceItem);
        }

        return newsSourceItemHashMap;
    }

    class SourceList {
        @SerializedName(value = "source")
        ArrayList<NewsSourceItem> newsSourceItemArrayList;
    }
}
