/*
 * Holds one page query (message id, meta, markets, page and page size) and renders it as an object
 * for a HotStocksRequest's "requests" array.
 */
package com.evvevik.magictrader.cn.request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestPage {

    private String messageId = null;

    private String meta = null;

    private ArrayList<String> markets = null;

    private int page = 0;

    private int pageSize = 0;

    public RequestPage(String messageId, String meta, ArrayList<String> markets, int page, int pageSize) {
        this.messageId  =messageId;
        this.meta = meta;
        this.markets = markets;
        this.page = page;
        this.pageSize = pageSize;
    }

    public JSONObject toJson() {
        // Keys are message_id, meta, market (an array copied element by element), page and
        // page_size. A null meta is omitted because org.json drops null values. If a put fails,
        // the partly filled object is still returned.
        JSONObject jsonRequest = new JSONObject();

        try {
            jsonRequest.put("message_id", this.messageId);
            jsonRequest.put("meta", this.meta);

            JSONArray jsonMarkets = new JSONArray();
            for(String mkt: this.markets) {
                jsonMarkets.put(mkt);
            }

            jsonRequest.put("market", jsonMarkets);
            jsonRequest.put("page", this.page);
            jsonRequest.put("page_size", this.pageSize);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonRequest;
    }
}
