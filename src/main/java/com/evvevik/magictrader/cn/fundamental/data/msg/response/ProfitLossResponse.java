/*
 * Holds one profit-and-loss record that Gson fills from JSON, with snake_case keys mapped to
 * fields through @SerializedName and unannotated fields matched by their exact Java name. The
 * class has no explicit constructor, so Gson uses the implicit no-argument one and the field
 * initializers run first. A key absent from the JSON therefore leaves its numeric field at NaN
 * rather than 0, which separates a missing figure from a reported zero. Absent strings stay null,
 * except auditor, which stays empty.
 */
package com.evvevik.magictrader.cn.fundamental.data.msg.response;

import com.google.gson.annotations.SerializedName;

public class ProfitLossResponse{

	/**
	 * Unlike the figures below, this int has no NaN default, so a missing stock_id reads as 0.
	 */
	@SerializedName(value = "stock_id")
	private int stockId;

	/**
	 * With no annotation, the JSON key must be exactly "yearend"; type and currency follow the
	 * same rule.
	 */
	private String yearend;

	private String currency;

	private String type;

	/**
	 * Every double below starts at NaN. Test it with Double.isNaN, because NaN == NaN is false and
	 * a plain equality check never matches a missing value.
	 */
	@SerializedName(value = "oper_profit")
	private double operProfit = Double.NaN;

	@SerializedName(value = "exception_item")
	private double exceptionItem = Double.NaN;

	@SerializedName(value = "associates")
	private double associates = Double.NaN;

	@SerializedName(value = "profit_before_tax")
	private double profitBeforeTax = Double.NaN;

	@SerializedName(value = "taxation")
	private double taxation = Double.NaN;

	@SerializedName(value = "minorities")
	private double minorities = Double.NaN;

	@SerializedName(value = "net_profit")
	private double netProfit = Double.NaN;

	/**
	 * Stored as sent. Nothing here derives it from taxation and profitBeforeTax, so the two can
	 * disagree.
	 */
	@SerializedName(value =  "tax_rate")
	private double taxRate = Double.NaN;

	@SerializedName(value =  "turnover")
	private double turnover = Double.NaN;

	@SerializedName(value =  "depreciation")
	private double depreciation = Double.NaN;

	@SerializedName(value =  "interest_paid")
	private double interestPaid = Double.NaN;

	@SerializedName(value =  "interest_capital")
	private double interestCapital = Double.NaN;

	@SerializedName(value =  "turnover_growth")
	private double turnoverGrowth = Double.NaN;

	@SerializedName(value =  "net_profit_growth")
	private double netProfitGrowth = Double.NaN;

	@SerializedName(value =  "oper_expenses")
	private double operExpenses = Double.NaN;

	@SerializedName(value =  "asset_disposal")
	private double assetDisposal = Double.NaN;

	@SerializedName(value =  "net_interest_income")
	private double netInterestIncome = Double.NaN;

	@SerializedName(value =  "oth_oper_income")
	private double othOperIncome = Double.NaN;

	@SerializedName(value =  "bad_debt")
	private double badDebt = Double.NaN;

	/**
	 * Defaults to an empty string, so callers get "" rather than null when the key is missing.
	 */
	private String auditor = "";

	@SerializedName(value =  "last_update")
	private String lastUpdate;

	/**
	 * Returns 0 both for a missing key and for a record whose stock_id really is 0.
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
	 * Returns NaN when oper_profit was absent from the JSON. The same holds for every double
	 * getter in this class.
	 */
	public double getOperProfit() {
		return operProfit;
	}

	/**
	 * Passing Double.NaN puts the field back into the not-reported state that Gson leaves for
	 * absent keys.
	 */
	public void setOperProfit(double operProfit) {
		this.operProfit = operProfit;
	}

	public double getExceptionItem() {
		return exceptionItem;
	}

	public void setExceptionItem(double exceptionItem) {
		this.exceptionItem = exceptionItem;
	}

	public double getAssociates() {
		return associates;
	}

	public void setAssociates(double associates) {
		this.associates = associates;
	}

	public double getProfitBeforeTax() {
		return profitBeforeTax;
	}

	public void setProfitBeforeTax(double profitBeforeTax) {
		this.profitBeforeTax = profitBeforeTax;
	}

	public double getTaxation() {
		return taxation;
	}

	public void setTaxation(double taxation) {
		this.taxation = taxation;
	}

	public double getMinorities() {
		return minorities;
	}

	public void setMinorities(double minorities) {
		this.minorities = minorities;
	}

	public double getNetProfit() {
		return netProfit;
	}

	public void setNetProfit(double netProfit) {
		this.netProfit = netProfit;
	}

	public double getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(double taxRate) {
		this.taxRate = taxRate;
	}

	public double getTurnover() {
		return turnover;
	}

	public void setTurnover(double turnover) {
		this.turnover = turnover;
	}

	public double getDepreciation() {
		return depreciation;
	}

	public void setDepreciation(double depreciation) {
		this.depreciation = depreciation;
	}

	public double getInterestPaid() {
		return interestPaid;
	}

	public void setInterestPaid(double interestPaid) {
		this.interestPaid = interestPaid;
	}

	public double getInterestCapital() {
		return interestCapital;
	}

	public void setInterestCapital(double interestCapital) {
		this.interestCapital = interestCapital;
	}

	public double getTurnoverGrowth() {
		return turnoverGrowth;
	}

	public void setTurnoverGrowth(double turnoverGrowth) {
		this.turnoverGrowth = turnoverGrowth;
	}

	public double getNetProfitGrowth() {
		return netProfitGrowth;
	}

	public void setNetProfitGrowth(double netProfitGrowth) {
		this.netProfitGrowth = netProfitGrowth;
	}

	public double getOperExpenses() {
		return operExpenses;
	}

	public void setOperExpenses(double operExpenses) {
		this.operExpenses = operExpenses;
	}

	public double getAssetDisposal() {
		return assetDisposal;
	}

	public void setAssetDisposal(double assetDisposal) {
		this.assetDisposal = assetDisposal;
	}

	public double getNetInterestIncome() {
		return netInterestIncome;
	}

	public void setNetInterestIncome(double netInterestIncome) {
		this.netInterestIncome = netInterestIncome;
	}

	public double getOthOperIncome() {
		return othOperIncome;
	}

	public void setOthOperIncome(double othOperIncome) {
		this.othOperIncome = othOperIncome;
	}

	public double getBadDebt() {
		return badDebt;
	}

	public void setBadDebt(double badDebt) {
		this.badDebt = badDebt;
	}

	public String getAuditor() {
		return auditor;
	}

	public void setAuditor(String auditor) {
		this.auditor = auditor;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
}
