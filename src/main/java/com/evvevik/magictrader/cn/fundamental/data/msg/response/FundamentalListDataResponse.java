/*
 * Generic Gson envelope that wraps a list of per-stock records together with request echo fields
 * and a status code. The element type T is erased at runtime, so deserialisation needs a full
 * parameterised type, such as a TypeToken for FundamentalListDataResponse<DividendResponse>. Given
 * only the raw class, Gson fills the list with generic map objects instead of the record classes.
 */
package com.evvevik.magictrader.cn.fundamental.data.msg.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FundamentalListDataResponse<T> {
    /**
     * The stock id here is a String, while each record class stores it as an int, so code matching
     * records to envelopes must convert one to the other.
     */
    @SerializedName(value = "stock_id")
    private String stockId;

    private String lang;

    private String meta;

    @SerializedName(value = "message_id")
    private String messageId;

    private String years;

    /**
     * Defaults to 0 when the key is missing, so 0 cannot on its own show that the server sent a
     * status.
     */
    private int status;

    /**
     * Null when the payload has no "data" key, and an empty list when it sends an empty array, so
     * callers should check for both.
     */
    private ArrayList<T> data;

    public String getStockId() {
        return stockId;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getYears() {
        return years;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<T> getData() {
        return data;
    }

    public void setData(ArrayList<T> data) {
        this.data = data;
    }
}
