/*
 * Mutable order record with setters only: a side, order number, account, five float amounts and
 * two long times.
 */
package com.evvevik.quote.model;

public class TradeOrder
{
	/**
	 * side starts at -1 until setSide is called.
	 */
	private int side = -1;
	private String orderNo = null;
	private String account = null;
	/**
	 * The float amounts start as NaN and the two times as -1 until set, so unset figures propagate
	 * NaN through arithmetic.
	 */
	private float price = Float.NaN;
	private float stopPrice = Float.NaN;
	private float quantity = Float.NaN;
	private float filled = Float.NaN;
	private float fee = Float.NaN;
	private long createdAt = -1;
	private long updatedAt = -1;
	
	public TradeOrder()
	{
	}

	public void setSide(int side) {
		this.side = side;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setStopPrice(float stopPrice) {
		this.stopPrice = stopPrice;
	}

	public void setQuantity(float quantity) {
		this.quantity = quantity;
	}

	public void setFilled(float filled) {
		this.filled = filled;
	}

	public void setFee(float fee) {
		this.fee = fee;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}
}
