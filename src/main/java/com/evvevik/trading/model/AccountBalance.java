package com.evvevik.trading.model;

/**
 * Cash balance of an account in one currency (account enquiry reply).
 */
public class AccountBalance implements BalanceItem {

	private String ccy = null;
	private String cash = null;
	private String cashOnHold = null;
	private String cashWithdraw = null;
	private String buyPower = null;
	private String marketValue = null;
	private String marginCall = null;
	private String crInt = null;
	private String dbInt = null;
	private String netInt = null;
	private String netUnsettAmt = null;
	private String unsettBuyAmt = null;
	private String unsettSellAmt = null;

	public String getCcy() {
		return ccy;
	}

	public void setCcy(String ccy) {
		this.ccy = ccy;
	}

	public String getCash() {
		return cash;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}

	public String getCashOnHold() {
		return cashOnHold;
	}

	public void setCashOnHold(String cashOnHold) {
		this.cashOnHold = cashOnHold;
	}

	public String getCashWithdraw() {
		return cashWithdraw;
	}

	public void setCashWithdraw(String cashWithdraw) {
		this.cashWithdraw = cashWithdraw;
	}

	public String getBuyPower() {
		return buyPower;
	}

	public void setBuyPower(String buyPower) {
		this.buyPower = buyPower;
	}

	public String getMarketValue() {
		return marketValue;
	}

	public void setMarketValue(String marketValue) {
		this.marketValue = marketValue;
	}

	public String getMarginCall() {
		return marginCall;
	}

	public void setMarginCall(String marginCall) {
		this.marginCall = marginCall;
	}

	public String getCrInt() {
		return crInt;
	}

	public void setCrInt(String crInt) {
		this.crInt = crInt;
	}

	public String getDbInt() {
		return dbInt;
	}

	public void setDbInt(String dbInt) {
		this.dbInt = dbInt;
	}

	public String getNetInt() {
		return netInt;
	}

	public void setNetInt(String netInt) {
		this.netInt = netInt;
	}

	public String getNetUnsettAmt() {
		return netUnsettAmt;
	}

	public void setNetUnsettAmt(String netUnsettAmt) {
		this.netUnsettAmt = netUnsettAmt;
	}

	public String getUnsettBuyAmt() {
		return unsettBuyAmt;
	}

	public void setUnsettBuyAmt(String unsettBuyAmt) {
		this.unsettBuyAmt = unsettBuyAmt;
	}

	public String getUnsettSellAmt() {
		return unsettSellAmt;
	}

	public void setUnsettSellAmt(String unsettSellAmt) {
		this.unsettSellAmt = unsettSellAmt;
	}

	@Override
	public String getCurrency() {
		return ccy;
	}

	@Override
	public String getMarginValue() {
		return marginCall;
	}
}
