package com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The china_connect_summary entry that DQBResponse fills: its status, meta and message_id, and the
 * detail rows keyed by quota code (SHDQBN, SHDQBS, SZDQBN, SZDQBS).
 */
public class DQBMapResponse {

	private int status;
	private String meta;
	private String messageId;
	private HashMap<String, ArrayList<DQBDetailResponse>> responseMap = new HashMap<String, ArrayList<DQBDetailResponse>>();

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setMeta(String meta) {
		this.meta = meta;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public HashMap<String, ArrayList<DQBDetailResponse>> getResponseMap() {
		return responseMap;
	}

}
