package com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response;

import java.util.ArrayList;

/**
 * Gson target for a stock search reply: {"status":1,"responses":[...]}, one entry per request sent.
 * T is the row type of each entry's data.
 */
public class StockSearchResponse<T> {

	private int status;
	private ArrayList<StockSearchListDataResponse<T>> responses;

	public int getStatus() {
		return status;
	}
	public ArrayList<StockSearchListDataResponse<T>> getResponses() {
		return responses;
	}

}
