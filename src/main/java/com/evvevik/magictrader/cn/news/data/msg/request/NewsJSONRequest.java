/*
 * Builds the body of a batched news request from two parts: an auth object with the broker, user
 * and tgt values, and a requests array holding the JSON of each list, sources or content request
 * in the held list. Callers fill in the credentials and the list, then call toJSONString to get
 * the text to send.
 */
package com.evvevik.magictrader.cn.news.data.msg.request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsJSONRequest<T> {

    private String brokerId;
    private String username;
    private String tgt;

    /**
     * Elements are sorted by runtime type in toJSONString, so the type parameter T does not decide
     * which kinds get serialized.
     */
    private ArrayList<T> requestArrayList;

    public NewsJSONRequest(String brokerId, String username, String tgt, ArrayList<T> requestArrayList) {
        this.brokerId = brokerId;
        this.username = username;
        this.tgt = tgt;
        this.requestArrayList = requestArrayList;
    }

    public String getBrokerId() {
        return brokerId;
    }

    public void setBrokerId(String brokerId) {
        this.brokerId = brokerId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTgt() {
        return tgt;
    }

    public void setTgt(String tgt) {
        this.tgt = tgt;
    }

    public ArrayList<T> getRequestArrayList() {
        return requestArrayList;
    }

    public void setRequestArrayList(ArrayList<T> requestArrayList) {
        this.requestArrayList = requestArrayList;
    }

    public String toJSONString() {
        JSONObject requestBody = new JSONObject();
        JSONObject authObj = new JSONObject();

        try {
            authObj.put("b", brokerId);
            authObj.put("u", username);
            authObj.put("tgt", tgt);
            requestBody.put("auth", authObj);
            JSONArray requestsJSONArray = new JSONArray();

            // An element that is none of the three request types, null included, matches no branch
            // and is left out. The array can then be shorter than the list, and the kept elements
            // stay in their original order.
            for (Object request : requestArrayList) {
                if (request instanceof NewsListsRequest) {
                    requestsJSONArray.put(((NewsListsRequest) request).getJSONObj());
                } else if (request instanceof NewsSourcesRequest) {
                    requestsJSONArray.put(((NewsSourcesRequest) request).getJSONObj());
                } else if (request instanceof NewsContentRequest) {
                    requestsJSONArray.put(((NewsContentRequest) request).getJSONObj());
                }
            }

            requestBody.put("requests", requestsJSONArray);

            return requestBody.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException, so callers get an empty string instead of partial
        // JSON.
        return "";
    }
}
