/*
 * Carries a company's profile read from JSON by Gson, with plain getters and setters over the
 * fields. Text fields stay null when their key is absent. par, issueCap and marketCap start as
 * Double.NaN, so a missing figure is not read as zero.
 */
package com.evvevik.magictrader.cn.fundamental.data.msg.response;

import com.google.gson.annotations.SerializedName;

public class CompProfileResponse {
	
	/**
	 * An int, so a missing "stock_id" gives 0.
	 */
	@SerializedName(value = "stock_id")
	private int stockId;

	/**
	 * desp, type, sector, chairman and profile have no annotation and match same-named keys.
	 */
	private String desp;
	private String type;
	@SerializedName(value = "listing_date")
	private String listingDate;
	private String sector;
	private String chairman;
	private String profile;
	/**
	 * Filled from "par_currency"; the field and its accessors keep the spelling parCurrentcy.
	 */
	@SerializedName(value = "par_currency")
	private String parCurrentcy;
	private double par = Double.NaN;
	@SerializedName(value = "issue_cap")
	private double issueCap = Double.NaN;
	/**
	 * Read from "market_cap" as a single double; nothing here derives it from par or issueCap.
	 */
	@SerializedName(value = "market_cap")
	private double marketCap = Double.NaN;
	@SerializedName(value = "related_stock")
	private String relatedStock;

	@SerializedName(value = "last_update")
	private String lastUpdate;
	
	public int getStockId() {
		return stockId;
	}
	public void setStockId(int stockId) {
		this.stockId = stockId;
	}
	public String getDesp() {
		return desp;
	}
	public void setDesp(String desp) {
		this.desp = desp;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getListingDate() {
		return listingDate;
	}
	public void setListingDate(String listingDate) {
		this.listingDate = listingDate;
	}
	public String getSector() {
		return sector;
	}
	public void setSector(String sector) {
		this.sector = sector;
	}
	public String getChairman() {
		return chairman;
	}
	public void setChairman(String chairman) {
		this.chairman = chairman;
	}
	public String getProfile() {
		return profile;
	}
	public void setProfile(String profile) {
		this.profile = profile;
	}
	public String getParCurrentcy() {
		return parCurrentcy;
	}
	public void setParCurrentcy(String parCurrentcy) {
		this.parCurrentcy = parCurrentcy;
	}
	/**
	 * Returns NaN when "par" was missing, so check it with Double.isNaN.
	 */
	public double getPar() {
		return par;
	}
	public void setPar(double par) {
		this.par = par;
	}
	public double getIssueCap() {
		return issueCap;
	}
	public void setIssueCap(double issueCap) {
		this.issueCap = issueCap;
	}
	public double getMarketCap() {
		return marketCap;
	}
	public void setMarketCap(double marketCap) {
		this.marketCap = marketCap;
	}
	public String getRelatedStock() {
		return relatedStock;
	}
	public void setRelatedStock(String relatedStock) {
		this.relatedStock = relatedStock;
	}
	/**
	 * The raw "last_update" string, with no date parsing.
	 */
	public String getLastUpdate() {
		return lastUpdate;
	}
	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	
}
