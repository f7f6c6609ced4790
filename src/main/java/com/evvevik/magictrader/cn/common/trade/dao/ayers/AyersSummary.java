/*
 * A trade item for a given broker carrying market value, price and quantity as strings exactly as
 * set; it has setters only, and the constructor hands the broker to the base item.
 */
package com.evvevik.magictrader.cn.common.trade.dao.ayers;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeItemBase;

/**
 * Trade item for the given broker type. 
 */
public class AyersSummary extends TradeItemBase {
	private String marketValue = null;
	private String price = null;
	private String quantity = null;

	public AyersSummary(BrokerType broker) {
		super(broker);
	}

	public void setMarketValue(String value) {
		this.marketValue = value;
	}

	public void setPrice(String value) {
		this.price = value;
	}

	public void setQuantity(String value) {
		this.quantity = value;
	}
}
