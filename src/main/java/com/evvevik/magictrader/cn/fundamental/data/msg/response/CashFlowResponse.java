/*
 * Maps one cash-flow statement from JSON with Gson. Fields keep the server's snake_case names, and
 * every amount starts as Double.NaN, so an absent key stays distinguishable from a zero.
 */
package com.evvevik.magictrader.cn.fundamental.data.msg.response;

import com.google.gson.annotations.SerializedName;

/**
 * Declares fields only; Gson reads and writes the private fields by reflection, so deserialization
 * needs no accessors.
 */
public class CashFlowResponse {

	@SerializedName(value = "stock_id")
	private int stockId;
	/**
	 * yearend, currency and auditor have no annotation and match keys of the same name. Here
	 * auditor stays null when missing, unlike in BalSheetResponse.
	 */
	private String yearend;
	private String currency;
	private String auditor;
	@SerializedName(value = "oper_act")
	private double oper_act = Double.NaN;
	@SerializedName(value = "interest_rec")
	private double interest_rec = Double.NaN;
	@SerializedName(value = "interest_paid")
	private double interest_paid = Double.NaN;
	@SerializedName(value = "div_rec")
	private double div_rec = Double.NaN;
	@SerializedName(value = "div_paid")
	private double div_paid = Double.NaN;
	@SerializedName(value = "roi_others")
	private double roi_others = Double.NaN;
	/**
	 * roi, tax, invest and shares also match same-named keys without an annotation.
	 */
	private double roi = Double.NaN;
	private double tax = Double.NaN;
	@SerializedName(value = "fix_assets_inc")
	private double fix_assets_inc = Double.NaN;
	@SerializedName(value = "investment_inc")
	private double investment_inc = Double.NaN;
	@SerializedName(value = "fix_assets_dec")
	private double fix_assets_dec = Double.NaN;
	@SerializedName(value = "investment_dec")
	private double investment_dec = Double.NaN;
	@SerializedName(value = "invest_rco")
	private double invest_rco = Double.NaN;
	@SerializedName(value = "invest_others")
	private double invest_others = Double.NaN;
	private double invest = Double.NaN;
	@SerializedName(value = "before_fin")
	private double before_fin = Double.NaN;
	@SerializedName(value = "borrow_inc")
	private double borrow_inc = Double.NaN;
	@SerializedName(value = "borrow_dec")
	private double borrow_dec = Double.NaN;
	@SerializedName(value = "debt_equity")
	private double debt_equity = Double.NaN;
	private double shares = Double.NaN;
	@SerializedName(value = "fin_rco")
	private double fin_rco = Double.NaN;
	@SerializedName(value = "rep_debt_equity")
	private double rep_debt_equity = Double.NaN;
	@SerializedName(value = "fin_others")
	private double fin_others = Double.NaN;
	@SerializedName(value = "fin_act")
	private double fin_act = Double.NaN;
	/**
	 * change_cash, begin, exch and end are stored as sent; nothing here checks that begin plus the
	 * change and exch gives end.
	 */
	@SerializedName(value = "change_cash")
	private double change_cash = Double.NaN;
	private double begin = Double.NaN;
	private double exch = Double.NaN;
	private double end = Double.NaN;
	
	/**
	 * The raw "last_update" string, with no date parsing.
	 */
	@SerializedName(value = "last_update")
	private String last_update;
	
}
