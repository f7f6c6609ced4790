package com.evvevik.magictrader.cn.news.data.msg.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the "requests" array that NewsJSONRequest sends when asking for a page of
 * headlines. source is a comma-separated list of news source ids; symbol, when not empty, keeps
 * only the headlines about that stock.
 */
public class NewsListsRequest {
    private String id;
    private String meta;
    private String lang;
    private String source;
    private String groupId;
    private String symbol;
    private String count;
    private int page;
    private int pageSize;

    public NewsListsRequest(String id, String meta, String lang, String source, String groupId, String symbol, String count, int page, int pageSize) {
        this.id = id;
        this.meta = meta;
        this.lang = lang;
        this.source = source;
        this.groupId = groupId;
        this.symbol = symbol;
        this.count = count;
        this.page = page;
        this.pageSize = pageSize;
    }

    /**
     * If put throws, the error is only printed and the object is returned with just the keys
     * written before the failure.
     */
    public JSONObject getJSONObj() {

        JSONObject requestObj = new JSONObject();

        try {
            requestObj.put("id", id);
            requestObj.put("meta", meta);
            requestObj.put("lang", lang);
            requestObj.put("source", source);
            requestObj.put("group_id", groupId);
            requestObj.put("symbol", symbol);
            requestObj.put("count", count);
            requestObj.put("page", page);
            requestObj.put("page_size", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestObj;
    }
}
