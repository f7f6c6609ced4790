/*
 * Holds one order's market, kept in account, and its order number, which OrderCache.add uses as
 * its outer and inner map keys; the note and active flag have setters only.
 */
package com.evvevik.magictrader.cn.common.trade.dao;

import com.evvevik.magictrader.cn.common.trade.types.Market;

public class OrderInfo {
	
	private Market account = null;
	
	private String orderNo = null;
	
	@SuppressWarnings("unused")
	private String note = null;
	
	@SuppressWarnings("unused")
	private boolean active = false;
	
	public Market getAccount() {
		return account;
	}

	public void setAccount(Market account) {
		this.account = account;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setNote(String note) {
		this.note = note;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}

}
