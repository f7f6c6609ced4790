/*
 * Holds the parameters of one news-content request and turns them into the JSON object that
 * NewsJSONRequest puts in its requests array. Fields come from the constructor or setters and are
 * read only when getJSONObj runs, so a setter call changes what the next serialization produces.
 */
package com.evvevik.magictrader.cn.news.data.msg.request;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsContentRequest {
    private String id;
    private String meta;
    private String lang;
    private String source;
    private String groupId;
    private String newsId;
    /**
     * Sent under the key realtime as the integer 1 or 0, not as a JSON boolean.
     */
    private boolean isRealtime;

    public NewsContentRequest(String id, String meta, String lang, String source, String groupId, String newsId, boolean isRealtime) {
        this.id = id;
        this.meta = meta;
        this.lang = lang;
        this.source = source;
        this.groupId = groupId;
        this.newsId = newsId;
        this.isRealtime = isRealtime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public boolean isRealtime() {
        return isRealtime;
    }

    public void setRealtime(boolean realtime) {
        isRealtime = realtime;
    }

    /**
     * Builds a new object on each call; the keys group_id and news_id are snake case while the
     * fields are not. With org.json, putting a null value removes that key, so unset fields are
     * left out rather than sent as null.
     */
    public JSONObject getJSONObj() {

        JSONObject requestObj = new JSONObject();

        try {
            requestObj.put("id", id);
            requestObj.put("meta", meta);
            requestObj.put("lang", lang);
            requestObj.put("source", source);
            requestObj.put("group_id", groupId);
            requestObj.put("news_id", newsId);
            requestObj.put("realtime", isRealtime?1:0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestObj;
    }
}
