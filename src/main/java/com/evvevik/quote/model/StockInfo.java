package com.evvevik.quote.model;

/**
 * Plain holder with no validation. String fields stay null and board is a single space character
 * until their setters run, and setters store whatever they are given, including null.
 */
public class StockInfo
{
	private String code = null;
	private String name = null;
	private String market = null;
	private String currency = null;
	private String isin = null;
	private char board = ' ';
	private String sector = null;
	
	private boolean halted = false;
	
	public StockInfo()
	{
	}

	public String getCode() {
		return code;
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

	public String getIsin() {
		return isin;
	}

	public void setIsin(String isin) {
		this.isin = isin;
	}

	public char getBoard() {
		return board;
	}

	public void setBoard(char board) {
		this.board = board;
	}

	public String getSector() {
		return sector;
	}

	public void setSector(String sector) {
		this.sector = sector;
	}
}
