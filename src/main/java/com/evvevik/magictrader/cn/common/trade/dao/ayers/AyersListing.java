package com.evvevik.magictrader.cn.common.trade.dao.ayers;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeSet;

/**
 * Trade set for the given broker type. 
 */
public class AyersListing extends TradeSet {
	
	/**
	 * The caller supplies the broker type, unlike the fixed BOCI classes.
	 */
	public AyersListing(BrokerType broker) {
		super(broker);
	}
	
}
