package com.evvevik.magictrader.cn.news.data.msg.response;

import com.google.gson.annotations.SerializedName;
import com.evvevik.magictrader.cn.news.data.struct.NewsListItem;

import java.util.ArrayList;

/**
 * Gson target for a lists reply: {"page_info":{"page","total","record"},"news_list":[...]}. total
 * is the number of pages, record the number of headlines the query matches in all.
 */
public class NewsListsResponse {

    @SerializedName(value = "page_info")
    private PageInfo pageInfo;

    @SerializedName(value = "news_list")
    private ArrayList<NewsListItem> newsListItemArrayList;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public ArrayList<NewsListItem> getNewsListItemArrayList() {
        return newsListItemArrayList;
    }

    public static class PageInfo {
        private int page;

        private int total;

        private int record;

        public int getPage() {
            return page;
        }

        public int getTotal() {
            return total;
        }

        public int getRecord() {
            return record;
        }
    }
}
