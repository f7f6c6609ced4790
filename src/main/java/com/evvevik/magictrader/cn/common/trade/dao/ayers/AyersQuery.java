/*
 * A grouped set for a given broker; getItems simply hands back whatever the inherited getGroups
 * returns, a tree map from market to lists of order records.
 */
package com.evvevik.magictrader.cn.common.trade.dao.ayers;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet;

/**
 * Grouped set for the given broker type. 
 */
public class AyersQuery extends GroupedSet {
	
	public AyersQuery(BrokerType broker) {
		super(broker);
	}

	public java.util.TreeMap<com.evvevik.magictrader.cn.common.trade.types.Market, java.util.ArrayList<com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase>> getItems() {
		return getGroups();
	}
}
