package com.evvevik.magictrader.cn.news.data.msg.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the "requests" array that NewsJSONRequest sends when asking for the news sources.
 */
public class NewsSourcesRequest {
    private String id;
    private String meta;
    private String lang;

    public NewsSourcesRequest(String id, String meta, String lang) {
        this.id = id;
        this.meta = meta;
        this.lang = lang;
    }

    public JSONObject getJSONObj() {

        JSONObject requestObj = new JSONObject();

        try {
            requestObj.put("id", id);
            requestObj.put("meta", meta);
            requestObj.put("lang", lang);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestObj;
    }
}
