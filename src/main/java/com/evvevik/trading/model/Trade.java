package com.evvevik.trading.model;

/**
 * One execution (trade) of an order.
 */
public class Trade extends com.evvevik.magictrader.cn.common.trade.dao.general.TradeItem {

	private String tradeId = null;
	private String tradeSeq = null;
	private String tradeDate = null;
	private String createTime = null;
	private String exchTradeRef = null;
	private String price = null;
	private String qty = null;
	private String charge = null;

	public String getTradeId() {
		return tradeId;
	}

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}

	public String getTradeSeq() {
		return tradeSeq;
	}

	public void setTradeSeq(String tradeSeq) {
		this.tradeSeq = tradeSeq;
	}

	public String getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(String tradeDate) {
		this.tradeDate = tradeDate;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getExchTradeRef() {
		return exchTradeRef;
	}

	public void setExchTradeRef(String exchTradeRef) {
		this.exchTradeRef = exchTradeRef;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	@Override public String getTradeNo() {
		return tradeId;
	}

	@Override public String getVolume() {
		return qty;
	}

	@Override public String getCommission() {
		return charge;
	}
}
