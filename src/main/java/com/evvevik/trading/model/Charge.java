package com.evvevik.trading.model;

/**
 * One charge (fee) of an order.
 */
public class Charge {

	private String name = null;
	private String amount = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
