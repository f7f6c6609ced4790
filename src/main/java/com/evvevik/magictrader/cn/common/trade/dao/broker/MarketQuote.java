package com.evvevik.magictrader.cn.common.trade.dao.broker;

import com.evvevik.magictrader.cn.common.trade.dao.boci.BociRecord;

/**
 * The BOCI cash balance as BrokerTradeService.onAccount fills it from the getbalance.xml reply
 * (parsed by BalanceXmlParser into api.model.Quote records). The account screen reads it as a
 * BociRecord, so each setter writes the BociRecord field the screen shows for that figure.
 */
public class MarketQuote extends BociRecord {

	/** The currency of the balance (the CURRENCY attribute). Shown as the remark. */
	public void setSymbol(String currency) {
		setRemark(currency);
	}

	/** Buying power for qualified securities. */
	public void setOpen(String value) {
		setAccountNo(value);
	}

	/** Investment power. */
	public void setClose(String value) {
		setCurrency(value);
	}

	/** Market value. */
	public void setHigh(String value) {
		setAmount(value);
	}

	/** Portfolio value. */
	public void setLow(String value) {
		setStatus(value);
	}

	/** Settlement-date balance. */
	public void setAsk(String value) {
		setReference(value);
	}

	/** Trade-date balance. */
	public void setBid(String value) {
		setBranch(value);
	}
}
