package com.evvevik.trading.model;

/**
 * One applicable quantity of an IPO and the amount it costs.
 */
public class IpoQuantity implements IPOQuantityItem {

	private String id = null;
	private String qty = null;
	private String amount = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	@Override
	public String getQuantity() {
		return qty;
	}

	@Override
	public String getDeposit() {
		return amount;
	}
}
