package com.evvevik.magictrader.cn.news.data.msg.response;

import java.util.ArrayList;

/**
 * Gson target for every news reply: {"status":1,"responses":[...]}, one entry per request sent. T
 * is the payload type of each entry's "data" object, given to Gson through a TypeToken.
 */
public class NewsResponse<T> {

    /**
     * 1 on success; 0 when the key is absent.
     */
    private int status;

    private ArrayList<NewsDataResponse<T>> responses;

    public int getStatus() {
        return status;
    }

    public ArrayList<NewsDataResponse<T>> getResponses() {
        return responses;
    }
}
