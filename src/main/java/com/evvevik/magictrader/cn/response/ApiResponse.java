/*
 * Generic holder for one entry of a batched reply, with its status, message id, meta and a list of
 * parsed items.
 */
package com.evvevik.magictrader.cn.response;

import java.util.ArrayList;

public class ApiResponse<T>{

    private int status;

    private String messageId = null;

    private String meta = null;

    /**
     * Starts empty and is never null; getItems returns this live list, and the parser appends to
     * it.
     */
    private ArrayList<T> items = new ArrayList<T>();

    public void setMessageId(String messageId) {
	this.messageId = messageId;
    }

    public void setMeta(String meta) {
	this.meta = meta;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<T> getItems() {
        return items;
    }
}
