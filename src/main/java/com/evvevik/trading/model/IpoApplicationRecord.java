package com.evvevik.trading.model;

/**
 * One IPO application of the client.
 */
public class IpoApplicationRecord implements IPOApplicationItem {

	private String id = null;
	private String productCode = null;
	private String exchangeCode = null;
	private String ccy = null;
	private String qty = null;
	private String actualQty = null;
	private String amount = null;
	private String loanAmt = null;
	private String interest = null;
	private String refundAmt = null;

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

	public String getActualQty() {
		return actualQty;
	}

	public void setActualQty(String actualQty) {
		this.actualQty = actualQty;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getLoanAmt() {
		return loanAmt;
	}

	public void setLoanAmt(String loanAmt) {
		this.loanAmt = loanAmt;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getRefundAmt() {
		return refundAmt;
	}

	public void setRefundAmt(String refundAmt) {
		this.refundAmt = refundAmt;
	}

	@Override
	public String getApplicationId() {
		return id;
	}

	@Override
	public String getStockCode() {
		return productCode;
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
	public String getApplyTime() {
		return null;
	}

	@Override
	public String getStatus() {
		return null;
	}

	@Override
	public String getAllottedQty() {
		return actualQty;
	}

	@Override
	public String getRefundAmount() {
		return refundAmt;
	}

	@Override
	public String getRemark() {
		return null;
	}
}
