/*
 * Abstract holder for one order's id, side, price, quantity, status, remark and note, with price
 * and quantity kept as unparsed strings. The BrokerType passed to the constructor stays fixed for
 * the record's lifetime.
 */
package com.evvevik.magictrader.cn.common.trade.dao.general;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.Market;

public abstract class OrderRecordBase {
	private String orderId;
	private Market side;
	private String price;
	private String quantity;
	private String status;
	private String remark;
	private String note;

	/**
	 * Set once by subclasses through the constructor and never reassigned.
	 */
	private final BrokerType context;

	protected OrderRecordBase(BrokerType ctx) {
		this.context = ctx;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public Market getSide() {
		return side;
	}

	public void setSide(Market side) {
		this.side = side;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Average cost is not stored separately; it returns the same string as the price.
	 */
	public String getAvgCost() {
		return getPrice();
	}
}
