/*
 * Holds one balance-sheet record read from the server's JSON with Gson. @SerializedName maps
 * snake_case and upper-case keys such as "fix_assets", "NAV" or "LT_debt" onto fields, and
 * unannotated fields match by their own name. Every amount starts as Double.NaN, so a key missing
 * from the JSON leaves NaN rather than 0 and callers can tell an absent figure from a real zero.
 * The getters and setters only read and write those fields.
 */
package com.evvevik.magictrader.cn.fundamental.data.msg.response;

import com.google.gson.annotations.SerializedName;

public class BalSheetResponse {

	/**
	 * An int, so a record without "stock_id" reads 0.
	 */
	@SerializedName(value = "stock_id")
	private int stockId;
	/**
	 * currency, yearend and type have no annotation and match keys spelled exactly like the field.
	 */
	private String currency;
	@SerializedName(value = "last_update")
	private String lastUpdate;
	
	private String yearend;
	private String type;
	/**
	 * Gson builds the object through the implicit no-argument constructor, so these NaN
	 * initializers run before JSON values are written over them.
	 */
	@SerializedName(value = "fix_assets")
	private double fixAsset = Double.NaN;
	@SerializedName(value = "invest")
	private double invest = Double.NaN;
	@SerializedName(value = "curr_assets")
	private double currAssets = Double.NaN;
	@SerializedName(value = "quick_assets")
	private double quickAssets = Double.NaN;
	@SerializedName(value = "other_assets")
	private double otherAssets = Double.NaN;
	@SerializedName(value = "total_assets")
	private double totalAssets = Double.NaN;
	@SerializedName(value = "curr_liab")
	private double currLiab = Double.NaN;
	@SerializedName(value = "share_cap")
	private double shareCap = Double.NaN;
	@SerializedName(value = "reserves")
	private double reserves = Double.NaN;
	@SerializedName(value = "equity")
	private double equity = Double.NaN;
	/**
	 * The key is upper-case "NAV"; Gson matching is case-sensitive, so a "nav" key would not fill
	 * this field.
	 */
	@SerializedName(value = "NAV")
	private double nav = Double.NaN;
	@SerializedName(value = "other_liab")
	private double otherLiab = Double.NaN;
	@SerializedName(value = "LT_debt")
	private double LTDebt = Double.NaN;
	@SerializedName(value = "net_debt")
	private double netDebt = Double.NaN;
	@SerializedName(value = "inventory")
	private double inventory = Double.NaN;
	@SerializedName(value = "cash")
	private double cash = Double.NaN;
	@SerializedName(value = "ST_debt")
	private double STDebt = Double.NaN;
	/**
	 * totalDebt is stored as sent; nothing here checks it against STDebt plus LTDebt.
	 */
	@SerializedName(value = "total_debt")
	private double totalDebt = Double.NaN;
	@SerializedName(value = "bad_debt")
	private double badDebt = Double.NaN;
	/**
	 * Growth figures are stored exactly as the server sends them; no scaling to or from percent
	 * happens here.
	 */
	@SerializedName(value = "loans_growth")
	private double loansGrowth = Double.NaN;
	@SerializedName(value = "deposits_growth")
	private double depositsGrowth = Double.NaN;
	@SerializedName(value = "bill_rec")
	private double billRec = Double.NaN;
	@SerializedName(value = "liquid_fund")
	private double liquidFund = Double.NaN;
	@SerializedName(value = "ST_investment")
	private double STInvestment = Double.NaN;
	@SerializedName(value = "loans")
	private double loans = Double.NaN;
	@SerializedName(value = "deposits")
	private double deposits = Double.NaN;
	/**
	 * Unlike the other strings, which stay null when their key is absent, auditor defaults to the
	 * empty string.
	 */
	private String auditor = "";
	
	
	/**
	 * Returns 0 both for a missing key and for a real zero id.
	 */
	public int getStockId() {
		return stockId;
	}
	public void setStockId(int stockId) {
		this.stockId = stockId;
	}
	public String getYearend() {
		return yearend;
	}
	public void setYearend(String yearend) {
		this.yearend = yearend;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Returns NaN when the key was absent. Test with Double.isNaN, since getFixAsset() ==
	 * Double.NaN is false even then.
	 */
	public double getFixAsset() {
		return fixAsset;
	}
	/**
	 * Passing Double.NaN to this or any amount setter marks the figure as absent again.
	 */
	public void setFixAsset(double fixAsset) {
		this.fixAsset = fixAsset;
	}
	public double getInvest() {
		return invest;
	}
	public void setInvest(double invest) {
		this.invest = invest;
	}
	public double getCurrAssets() {
		return currAssets;
	}
	public void setCurrAssets(double currAssets) {
		this.currAssets = currAssets;
	}
	public double getQuickAssets() {
		return quickAssets;
	}
	public void setQuickAssets(double quickAssets) {
		this.quickAssets = quickAssets;
	}
	public double getOtherAssets() {
		return otherAssets;
	}
	public void setOtherAssets(double otherAssets) {
		this.otherAssets = otherAssets;
	}
	public double getTotalAssets() {
		return totalAssets;
	}
	public void setTotalAssets(double totalAssets) {
		this.totalAssets = totalAssets;
	}
	public double getCurrLiab() {
		return currLiab;
	}
	public void setCurrLiab(double currLiab) {
		this.currLiab = currLiab;
	}
	public double getShareCap() {
		return shareCap;
	}
	public void setShareCap(double shareCap) {
		this.shareCap = shareCap;
	}
	public double getReserves() {
		return reserves;
	}
	public void setReserves(double reserves) {
		this.reserves = reserves;
	}
	public double getEquity() {
		return equity;
	}
	public void setEquity(double equity) {
		this.equity = equity;
	}
	/**
	 * NaN flows through arithmetic: with totalAssets 500.0 and nav absent, getTotalAssets() -
	 * getNav() yields NaN, not 500.0.
	 */
	public double getNav() {
		return nav;
	}
	public void setNav(double nav) {
		this.nav = nav;
	}
	public double getOtherLiab() {
		return otherLiab;
	}
	public void setOtherLiab(double otherLiab) {
		this.otherLiab = otherLiab;
	}
	public double getLTDebt() {
		return LTDebt;
	}
	public void setLTDebt(double LTDebt) {
		this.LTDebt = LTDebt;
	}
	public double getNetDebt() {
		return netDebt;
	}
	public void setNetDebt(double netDebt) {
		this.netDebt = netDebt;
	}
	public double getInventory() {
		return inventory;
	}
	public void setInventory(double inventory) {
		this.inventory = inventory;
	}
	public double getCash() {
		return cash;
	}
	public void setCash(double cash) {
		this.cash = cash;
	}
	public double getSTDebt() {
		return STDebt;
	}
	public void setSTDebt(double STDebt) {
		this.STDebt = STDebt;
	}
	public double getTotalDebt() {
		return totalDebt;
	}
	public void setTotalDebt(double totalDebt) {
		this.totalDebt = totalDebt;
	}
	public double getBadDebt() {
		return badDebt;
	}
	public void setBadDebt(double badDebt) {
		this.badDebt = badDebt;
	}
	public double getLoansGrowth() {
		return loansGrowth;
	}
	public void setLoansGrowth(double loansGrowth) {
		this.loansGrowth = loansGrowth;
	}
	public double getDepositsGrowth() {
		return depositsGrowth;
	}
	public void setDepositsGrowth(double depositsGrowth) {
		this.depositsGrowth = depositsGrowth;
	}
	public double getBillRec() {
		return billRec;
	}
	public void setBillRec(double billRec) {
		this.billRec = billRec;
	}
	public double getLiquidFund() {
		return liquidFund;
	}
	public void setLiquidFund(double liquidFund) {
		this.liquidFund = liquidFund;
	}
	public double getSTInvestment() {
		return STInvestment;
	}
	public void setSTInvestment(double STInvestment) {
		this.STInvestment = STInvestment;
	}
	public double getLoans() {
		return loans;
	}
	public void setLoans(double loans) {
		this.loans = loans;
	}
	public double getDeposits() {
		return deposits;
	}
	public void setDeposits(double deposits) {
		this.deposits = deposits;
	}
	public String getAuditor() {
		return auditor;
	}
	/**
	 * A null here replaces the empty-string default, so later reads can return null.
	 */
	public void setAuditor(String auditor) {
		this.auditor = auditor;
	}
	/**
	 * Kept as the raw string from "last_update"; no date parsing happens here.
	 */
	public String getLastUpdate() {
		return lastUpdate;
	}
	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
}
