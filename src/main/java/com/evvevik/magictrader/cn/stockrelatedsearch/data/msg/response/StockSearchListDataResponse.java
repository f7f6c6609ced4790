package com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One entry of the "responses" array. message_id and meta echo the request, page and page_size
 * echo the paging asked for, and total_rec_num counts all rows the query matches.
 */
public class StockSearchListDataResponse<T> {

	@SerializedName("message_id")
	private String id;
	private String meta;
	private int status;
	private int page;
	@SerializedName("page_size")
	private int pageSize;
	@SerializedName("total_rec_num")
	private int totalRecNum;
	private ArrayList<T> data;

	public String getId() {
		return id;
	}
	public String getMeta() {
		return meta;
	}
	public int getStatus() {
		return status;
	}
	public int getPage() {
		return page;
	}
	public int getPageSize() {
		return pageSize;
	}
	public int getTotalRecNum() {
		return totalRecNum;
	}
	public ArrayList<T> getData() {
		return data;
	}

}
