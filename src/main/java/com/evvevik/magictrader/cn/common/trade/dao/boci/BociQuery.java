package com.evvevik.magictrader.cn.common.trade.dao.boci;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet;

/**
 * Grouped set for this broker type. 
 * 
 * @see BrokerType#BOCI
 */
public class BociQuery extends GroupedSet {
	
	/**
	 * The broker type is always BOCI; callers cannot pick another.
	 */
	public BociQuery() {
		super(BrokerType.BOCI);
	}
	
}
