/*
 * Serializes auth values and page specs into a JSON body: an "auth" object with keys b, u and tgt,
 * and a "requests" array holding each RequestPage's JSON in list order.
 */
package com.evvevik.magictrader.cn.request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotStocksRequest {

    private String broker;

    private String user;

    private String tgt;

    private ArrayList<RequestPage> requests;

    public HotStocksRequest(String broker, String user, String tgt, ArrayList<RequestPage> requests) {
        this.broker = broker;
        this.user = user;
        this.tgt = tgt;
        this.requests = requests;
    }

    public String toJson() {
        JSONObject json = new JSONObject();

        JSONObject jsonAuth = new JSONObject();

        try {
            // org.json removes a key whose value is null, so a null broker, user or tgt leaves
            // that key out. On a JSONException the method returns an empty string instead of
            // throwing.
            jsonAuth.put("b", this.broker);
            jsonAuth.put("u", this.user);
            jsonAuth.put("tgt", this.tgt);

            json.put("auth", jsonAuth);

            JSONArray jsonRequests = new JSONArray();
            for(RequestPage page: this.requests) {
                JSONObject jsonRequest = page.toJson();
                jsonRequests.put(jsonRequest);
            }
            json.put("requests", jsonRequests);

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return json.toString();
    }


}
