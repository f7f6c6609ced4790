package com.evvevik.trading.model;

/**
 * One IPO the gateway offers.
 */
public class IpoInfo implements IPOItem {

	private String id = null;
	private String productCode = null;
	private String exchangeCode = null;
	private String name = null;
	private String nameBig5 = null;
	private String nameGb = null;
	private String ccy = null;
	private String allotDate = null;
	private String allotPrice = null;
	private boolean allowWebCancel = false;
	private String charge = null;
	private String startTime = null;
	private String closeTime = null;
	private String marginCloseTime = null;
	private boolean eipo = false;
	private String infoUrl = null;
	private String otherInfoUrl = null;
	private String interestDay = null;
	private String interestRate = null;
	private String issuedPriceRange = null;
	private String issuedShares = null;
	private String listingDate = null;
	private String loanCharge = null;
	private String maxMarginRatio = null;
	private String otherLoanRatio = null;
	private String remark = null;
	private boolean waiveWebCharge = false;
	private java.util.ArrayList<IpoQuantity> quantities = new java.util.ArrayList<IpoQuantity>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getExchangeCode() {
		return exchangeCode;
	}

	public void setExchangeCode(String exchangeCode) {
		this.exchangeCode = exchangeCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameBig5() {
		return nameBig5;
	}

	public void setNameBig5(String nameBig5) {
		this.nameBig5 = nameBig5;
	}

	public String getNameGb() {
		return nameGb;
	}

	public void setNameGb(String nameGb) {
		this.nameGb = nameGb;
	}

	public String getCcy() {
		return ccy;
	}

	public void setCcy(String ccy) {
		this.ccy = ccy;
	}

	public String getAllotDate() {
		return allotDate;
	}

	public void setAllotDate(String allotDate) {
		this.allotDate = allotDate;
	}

	public String getAllotPrice() {
		return allotPrice;
	}

	public void setAllotPrice(String allotPrice) {
		this.allotPrice = allotPrice;
	}

	public boolean isAllowWebCancel() {
		return allowWebCancel;
	}

	public void setAllowWebCancel(boolean allowWebCancel) {
		this.allowWebCancel = allowWebCancel;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}

	public String getMarginCloseTime() {
		return marginCloseTime;
	}

	public void setMarginCloseTime(String marginCloseTime) {
		this.marginCloseTime = marginCloseTime;
	}

	public boolean isEipo() {
		return eipo;
	}

	public void setEipo(boolean eipo) {
		this.eipo = eipo;
	}

	public String getInfoUrl() {
		return infoUrl;
	}

	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}

	public String getOtherInfoUrl() {
		return otherInfoUrl;
	}

	public void setOtherInfoUrl(String otherInfoUrl) {
		this.otherInfoUrl = otherInfoUrl;
	}

	public String getInterestDay() {
		return interestDay;
	}

	public void setInterestDay(String interestDay) {
		this.interestDay = interestDay;
	}

	public String getInterestRate() {
		return interestRate;
	}

	public void setInterestRate(String interestRate) {
		this.interestRate = interestRate;
	}

	public String getIssuedPriceRange() {
		return issuedPriceRange;
	}

	public void setIssuedPriceRange(String issuedPriceRange) {
		this.issuedPriceRange = issuedPriceRange;
	}

	public String getIssuedShares() {
		return issuedShares;
	}

	public void setIssuedShares(String issuedShares) {
		this.issuedShares = issuedShares;
	}

	public String getListingDate() {
		return listingDate;
	}

	public void setListingDate(String listingDate) {
		this.listingDate = listingDate;
	}

	public String getLoanCharge() {
		return loanCharge;
	}

	public void setLoanCharge(String loanCharge) {
		this.loanCharge = loanCharge;
	}

	public String getMaxMarginRatio() {
		return maxMarginRatio;
	}

	public void setMaxMarginRatio(String maxMarginRatio) {
		this.maxMarginRatio = maxMarginRatio;
	}

	public String getOtherLoanRatio() {
		return otherLoanRatio;
	}

	public void setOtherLoanRatio(String otherLoanRatio) {
		this.otherLoanRatio = otherLoanRatio;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isWaiveWebCharge() {
		return waiveWebCharge;
	}

	public void setWaiveWebCharge(boolean waiveWebCharge) {
		this.waiveWebCharge = waiveWebCharge;
	}

	public java.util.ArrayList<IpoQuantity> getQuantities() {
		return quantities;
	}

	public void setQuantities(java.util.ArrayList<IpoQuantity> quantities) {
		this.quantities = quantities;
	}

	@Override
	public String getMarketCode() {
		return exchangeCode;
	}

	@Override
	public String getIpoId() {
		return id;
	}

	@Override
	public String getStockCode() {
		return productCode;
	}

	@Override
	public String getCurrency() {
		return ccy;
	}

	@Override
	public String getNameEnglish() {
		return name;
	}

	@Override
	public String getNameChinese() {
		return nameBig5;
	}

	@Override
	public String getLotSize() {
		return null;
	}

	@Override
	public String getApplyStartTime() {
		return startTime;
	}

	@Override
	public String getApplyEndTime() {
		return closeTime;
	}

	@Override
	public String getAllotmentTime() {
		return allotDate;
	}

	@Override
	public String getOfferPriceLow() {
		return issuedPriceRange;
	}

	@Override
	public String getOfferPriceHigh() {
		return issuedPriceRange;
	}

	@Override
	public String getFinalPrice() {
		return allotPrice;
	}

	@Override
	public String getMinFee() {
		return charge;
	}

	@Override
	public String getHandlingFee() {
		return loanCharge;
	}

	@Override
	public String getDepositRate() {
		return maxMarginRatio;
	}

	@Override
	public String getRefundDate() {
		return interestDay;
	}

	@Override
	public String getProspectusUrl() {
		return infoUrl;
	}

	@Override
	public String getAnnouncementUrl() {
		return otherInfoUrl;
	}

	@Override
	public String getStatus() {
		return null;
	}

	@Override
	public boolean isMarginAllowed() {
		return eipo;
	}

	@Override
	public boolean isCashAllowed() {
		return allowWebCancel;
	}

	@Override
	public boolean isApplied() {
		return waiveWebCharge;
	}

	@Override
	public java.util.List<? extends com.evvevik.trading.model.IPOQuantityItem> getQtyItems() {
		return quantities;
	}
}
