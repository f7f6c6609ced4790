package com.evvevik.magictrader.cn.common.trade.dao.ayers;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet;

/**
 * Grouped set for the given broker type. 
 */
public class AyersQuery extends GroupedSet {
	
	/**
	 * The caller supplies the broker type, unlike the fixed BOCI classes.
	 */
	public AyersQuery(BrokerType broker) {
		super(broker);
	}
}
