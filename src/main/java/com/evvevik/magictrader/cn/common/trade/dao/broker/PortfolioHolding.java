package com.evvevik.magictrader.cn.common.trade.dao.broker;

import com.evvevik.magictrader.cn.common.trade.dao.boci.BociDetail;
import com.evvevik.magictrader.cn.common.trade.types.Market;

/**
 * One BOCI holding as BrokerTradeService.onBalance fills it. The position screens read it as a
 * BociDetail: getTicketNo() the stock name, getSymbol() the code, getSellableQuantity() the sellable
 * quantity, getPrice2() the price, getAvgCost() the average cost, getProfitLoss() the profit/loss,
 * getSide() the market (also the group key, returned by getCurrency()).
 */
public class PortfolioHolding extends BociDetail {

	private String stockName = null;
	private String currencyCode = null;
	private String availableQuantity = null;

	public void setMarket(Market market) {
		setSide(market);
	}

	/**
	 * The market the holding is grouped under in the Portfolio.
	 */
	public Market getCurrency() {
		return getSide();
	}

	public void setCurrency(String currency) {
		this.currencyCode = currency;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setStockCode(String stockCode) {
		setSymbol(stockCode); setOrderId(stockCode);
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
		setTicketNo(stockName);
	}

	public String getStockName() {
		return stockName;
	}

	@Override
	public void setPrice(String price) {
		super.setPrice(price);
		setPrice2(price);
	}

	public void setAvailableQuantity(String quantity) {
		this.availableQuantity = quantity;
	}

	public String getAvailableQuantity() {
		return availableQuantity;
	}

	public void setSellableQuantity(String quantity) {
		setQuantity2(quantity); setStatus(quantity);
	}

	public void setAverageCost(String averageCost) {
		setMemo(averageCost);
	}

	public void setProfitLoss(String profitLoss) {
		setSide(profitLoss);
	}

	/**
	 * Takes the market value text; any other value is kept as its text.
	 */
	public void setMarketValue(Object marketValue) {
		setNote(marketValue == null ? null : marketValue.toString());
	}

	public String getMarketValue() {
		return getNote();
	}

	public void setProfitLossRatio(String ratio) {
		setRemark(ratio);
	}
}
