/*
 * Mutable holding record with setters only; price, quantity and cost start as NaN, and code and
 * side as null, until set.
 */
package com.evvevik.quote.model;

public class Holding
{
	private String code;
	private float price = Float.NaN;
	private String side;
	private float quantity = Float.NaN;
	private float cost = Float.NaN;
	
	public Holding()
	{
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setSide(String side) {
		this.side = side;
	}

	public void setQuantity(float quantity) {
		this.quantity = quantity;
	}

	public void setCost(float cost) {
		this.cost = cost;
	}
}
