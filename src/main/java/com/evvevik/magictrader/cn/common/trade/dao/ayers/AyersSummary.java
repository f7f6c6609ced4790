package com.evvevik.magictrader.cn.common.trade.dao.ayers;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeItemBase;

/**
 * Trade item for the given broker type. 
 */
public class AyersSummary extends TradeItemBase {

	/**
	 * The caller supplies the broker type, unlike the fixed BOCI classes.
	 */
	public AyersSummary(BrokerType broker) {
		super(broker);
	}
	
}
