package com.evvevik.magictrader.cn.common.trade.dao;

import com.evvevik.magictrader.cn.common.trade.types.Market;

import java.util.HashMap;

/**
 * A data set for holding OrderInfo data. 
 * The OrderInfo objects are indexed by <br>
 * {@link com.evvevik.magictrader.cn.common.trade.types.Market}, and <br>
 * by order number.
 * 
 * @see OrderInfo
 */
public class OrderCache {
	
	private HashMap<Market, HashMap<String, OrderInfo>> orders = 
		new HashMap<Market, HashMap<String, OrderInfo>>();
	
	@SuppressWarnings("unused")
	private Boolean flag;
	
	@SuppressWarnings("unused")
	private String key = null;
	
	@SuppressWarnings("unused")
	private String label = null;
	
	/**
	 * Orders are grouped by getAccount first, then by getOrderNo; a repeated account and number
	 * replaces the earlier entry. HashMap accepts null keys, so a null account or number is stored
	 * under null.
	 */
	public void add(OrderInfo orderInfo) {
		if (orders.containsKey(orderInfo.getAccount())) {
			orders.get(orderInfo.getAccount()).put(orderInfo.getOrderNo(), orderInfo);
		}
		else {
			HashMap<String, OrderInfo> orderMap = new HashMap<String, OrderInfo>();
			orderMap.put(orderInfo.getOrderNo(), orderInfo);
			orders.put(orderInfo.getAccount(), orderMap);
		}
	}

	public void setFlag(Boolean flag) {
		this.flag = flag;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
