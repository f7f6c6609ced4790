package com.evvevik.magictrader.cn.news.data.msg.response;

/**
 * One entry of a news reply's "responses" array. meta echoes the request; data is the payload.
 */
public class NewsDataResponse<T> {

    private String meta;

    private int status;

    private T data;

    public String getMeta() {
        return meta;
    }

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
