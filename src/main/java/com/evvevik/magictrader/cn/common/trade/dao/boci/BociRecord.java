/*
 * A trade data set fixed to the BOCI broker that carries branch, account number, currency, amount,
 * status, reference and remark as plain strings. Each getter returns exactly what its setter last
 * stored, or null if it was never set; nothing is parsed or checked.
 */
package com.evvevik.magictrader.cn.common.trade.dao.boci;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeDataSet;

/**
 * Trade data set for this broker type. 
 * 
 * @see BrokerType#BOCI
 */
public class BociRecord extends TradeDataSet {
	
	private String branch = null;
	private String accountNo = null;
	private String currency = null;
	private String amount = null;
	private String status = null;
	private String reference = null;
	private String remark = null;
	
	/**
	 * The broker is fixed to BOCI here; no constructor accepts another broker type.
	 */
	public BociRecord() {
		super(BrokerType.BOCI);
	}
	
	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getAmount() {
		return amount;
	}

	/**
	 * The amount stays a string as given, so formatting or numeric parsing is left to callers.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}
	
	public String getRemark() {
		return remark;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getBranch() {
		return branch;
	}
	
	public void setBranch(String branch) {
		this.branch = branch;
	}
	
}
