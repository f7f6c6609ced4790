package com.evvevik.magictrader.cn.fundamental.data.msg.response;

import java.util.ArrayList;

/**
 * Gson target for a fundamental reply: {"status":1,"responses":[...]}, one list entry per request
 * sent. T is the row type that each entry's data holds, given to Gson through a TypeToken.
 */
public class FundamentalResponse<T> {
    /**
     * 1 on success; 0 when the key is absent.
     */
    private int status;

    private ArrayList<FundamentalListDataResponse<T>> responses;

    public int getStatus() {
        return status;
    }

    public ArrayList<FundamentalListDataResponse<T>> getResponses() {
        return responses;
    }
}
