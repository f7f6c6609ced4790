/*
 * A trade set for a given broker that also holds summaries keyed by string; getItems returns the
 * map object itself, so callers add and remove entries on it directly.
 */
package com.evvevik.magictrader.cn.common.trade.dao.ayers;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeSet;

/**
 * Trade set for the given broker type. 
 */
public class AyersListing extends TradeSet {
	private final java.util.HashMap<String, AyersSummary> items = new java.util.HashMap<String, AyersSummary>();
	
	public AyersListing(BrokerType broker) {
		super(broker);
	}

	public java.util.HashMap<String, AyersSummary> getItems() {
		return items;
	}
}
