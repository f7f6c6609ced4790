/*
 * Serializable stock record whose accessor pairs read and write fields under other names; halted
 * has no accessor and stays false.
 */
package com.evvevik.quote.model;

public class StockInfo implements java.io.Serializable
{
	private String code = null;
	private String name = null;
	private String market = null;
	private String currency = null;
	private String isin = null;
	/**
	 * Starts as a space character until setImbalanceSide is called.
	 */
	private char board = ' ';
	private String sector = null;
	
	private boolean halted = false;
	
	public StockInfo()
	{
	}

	/**
	 * The LastPrice pair uses code, AskPrice uses name, BidPrice uses market, TradePrice uses
	 * currency, Turnover uses isin, ImbalanceSide uses board and ImbalanceQuantity uses sector.
	 */
	public String getLastPrice() {
		return code;
	}

	public void setLastPrice(String code) {
		this.code = code;
	}

	public String getAskPrice() {
		return name;
	}

	public void setAskPrice(String name) {
		this.name = name;
	}

	public String getBidPrice() {
		return market;
	}

	public void setBidPrice(String market) {
		this.market = market;
	}

	public String getTradePrice() {
		return currency;
	}

	public void setTradePrice(String currency) {
		this.currency = currency;
	}

	public String getTurnover() {
		return isin;
	}

	public void setTurnover(String isin) {
		this.isin = isin;
	}

	public char getImbalanceSide() {
		return board;
	}

	public void setImbalanceSide(char board) {
		this.board = board;
	}

	public String getImbalanceQuantity() {
		return sector;
	}

	public void setImbalanceQuantity(String sector) {
		this.sector = sector;
	}
}
