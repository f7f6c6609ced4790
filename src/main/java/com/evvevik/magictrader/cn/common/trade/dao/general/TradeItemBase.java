/*
 * Abstract holder for a tradable item's name, code, market and currency strings, bound at
 * construction to a BrokerType that cannot change afterwards. Market here is a plain string, not
 * the Market type used by the order records.
 */
package com.evvevik.magictrader.cn.common.trade.dao.general;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;

public abstract class TradeItemBase {
	private String name;
	private String code;
	private String market;
	private String currency;

	private final BrokerType brokerType;

	protected TradeItemBase(BrokerType ctx) {
		this.brokerType = ctx;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

}
