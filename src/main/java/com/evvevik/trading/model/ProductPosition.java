package com.evvevik.trading.model;

/**
 * Holding of one product in a portfolio.
 */
public class ProductPosition implements StockHoldingItem {

	private String exchangeCode = null;
	private String productCode = null;
	private String productName = null;
	private String productGroup = null;
	private String productGroupNameEng = null;
	private String productGroupNameBig5 = null;
	private String productGroupNameGb = null;
	private String contractMonth = null;
	private String ccy = null;
	private String qty = null;
	private String prevQty = null;
	private String availQty = null;
	private String availSellQty = null;
	private String osSellQty = null;
	private String oddLotQty = null;
	private String unclearedQty = null;
	private String todayBuy = null;
	private String todaySell = null;
	private String todayTradeNetQty = null;
	private String avgCost = null;
	private String price = null;
	private String delayPrice = null;
	private String mv = null;
	private String pl = null;
	private String rate = null;
	private String loanPercent = null;

	public String getExchangeCode() {
		return exchangeCode;
	}

	public void setExchangeCode(String exchangeCode) {
		this.exchangeCode = exchangeCode;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductGroup() {
		return productGroup;
	}

	public void setProductGroup(String productGroup) {
		this.productGroup = productGroup;
	}

	public String getProductGroupNameEng() {
		return productGroupNameEng;
	}

	public void setProductGroupNameEng(String productGroupNameEng) {
		this.productGroupNameEng = productGroupNameEng;
	}

	public String getProductGroupNameBig5() {
		return productGroupNameBig5;
	}

	public void setProductGroupNameBig5(String productGroupNameBig5) {
		this.productGroupNameBig5 = productGroupNameBig5;
	}

	public String getProductGroupNameGb() {
		return productGroupNameGb;
	}

	public void setProductGroupNameGb(String productGroupNameGb) {
		this.productGroupNameGb = productGroupNameGb;
	}

	public String getContractMonth() {
		return contractMonth;
	}

	public void setContractMonth(String contractMonth) {
		this.contractMonth = contractMonth;
	}

	public String getCcy() {
		return ccy;
	}

	public void setCcy(String ccy) {
		this.ccy = ccy;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getPrevQty() {
		return prevQty;
	}

	public void setPrevQty(String prevQty) {
		this.prevQty = prevQty;
	}

	public String getAvailQty() {
		return availQty;
	}

	public void setAvailQty(String availQty) {
		this.availQty = availQty;
	}

	public String getAvailSellQty() {
		return availSellQty;
	}

	public void setAvailSellQty(String availSellQty) {
		this.availSellQty = availSellQty;
	}

	public String getOsSellQty() {
		return osSellQty;
	}

	public void setOsSellQty(String osSellQty) {
		this.osSellQty = osSellQty;
	}

	public String getOddLotQty() {
		return oddLotQty;
	}

	public void setOddLotQty(String oddLotQty) {
		this.oddLotQty = oddLotQty;
	}

	public String getUnclearedQty() {
		return unclearedQty;
	}

	public void setUnclearedQty(String unclearedQty) {
		this.unclearedQty = unclearedQty;
	}

	public String getTodayBuy() {
		return todayBuy;
	}

	public void setTodayBuy(String todayBuy) {
		this.todayBuy = todayBuy;
	}

	public String getTodaySell() {
		return todaySell;
	}

	public void setTodaySell(String todaySell) {
		this.todaySell = todaySell;
	}

	public String getTodayTradeNetQty() {
		return todayTradeNetQty;
	}

	public void setTodayTradeNetQty(String todayTradeNetQty) {
		this.todayTradeNetQty = todayTradeNetQty;
	}

	public String getAvgCost() {
		return avgCost;
	}

	public void setAvgCost(String avgCost) {
		this.avgCost = avgCost;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDelayPrice() {
		return delayPrice;
	}

	public void setDelayPrice(String delayPrice) {
		this.delayPrice = delayPrice;
	}

	public String getMv() {
		return mv;
	}

	public void setMv(String mv) {
		this.mv = mv;
	}

	public String getPl() {
		return pl;
	}

	public void setPl(String pl) {
		this.pl = pl;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getLoanPercent() {
		return loanPercent;
	}

	public void setLoanPercent(String loanPercent) {
		this.loanPercent = loanPercent;
	}

	@Override
	public String getMarketCode() {
		return exchangeCode;
	}

	@Override
	public String getQuantity() {
		return qty;
	}

	@Override
	public String getMarketValue() {
		return mv;
	}

	@Override
	public String getAvgPrice() {
		return avgCost;
	}

	@Override
	public String getCurrency() {
		return ccy;
	}
}
