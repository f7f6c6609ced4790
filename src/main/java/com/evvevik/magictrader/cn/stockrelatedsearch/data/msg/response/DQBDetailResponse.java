package com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response;

/**
 * One quota row of a china_connect_summary reply, filled field by field by DQBResponse.
 */
public class DQBDetailResponse {

	private String symbol;
	private String tradeDate;
	private String updateTime;
	private String tradingDirection;
	private long volume;
	private long buyTurnover;
	private long sellTurnover;
	private long turnover;
	private long moneyFlow;
	private long buyPlusSellTurnover;

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	public String getTradeDate() {
		return tradeDate;
	}
	public void setTradeDate(String tradeDate) {
		this.tradeDate = tradeDate;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public void setTradingDirection(String tradingDirection) {
		this.tradingDirection = tradingDirection;
	}
	public long getVolume() {
		return volume;
	}
	public void setVolume(long volume) {
		this.volume = volume;
	}
	public void setBuyTurnover(long buyTurnover) {
		this.buyTurnover = buyTurnover;
	}
	public void setSellTurnover(long sellTurnover) {
		this.sellTurnover = sellTurnover;
	}
	public long getTurnover() {
		return turnover;
	}
	public void setTurnover(long turnover) {
		this.turnover = turnover;
	}
	public void setMoneyFlow(long moneyFlow) {
		this.moneyFlow = moneyFlow;
	}
	public void setBuyPlusSellTurnover(long buyPlusSellTurnover) {
		this.buyPlusSellTurnover = buyPlusSellTurnover;
	}

}
