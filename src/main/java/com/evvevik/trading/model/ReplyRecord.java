package com.evvevik.trading.model;

import com.evvevik.trading.codes.FundTransferType;

/**
 * A cash in/out notification pushed by the gateway.
 */
public class ReplyRecord {

	private String clientAccCode = null;
	private String ccy = null;
	private String amount = null;
	private String rate = null;
	private String unclearedAmt = null;
	private FundTransferType tranType = null;

	public String getClientAccCode() {
		return clientAccCode;
	}

	public void setClientAccCode(String clientAccCode) {
		this.clientAccCode = clientAccCode;
	}

	public String getCcy() {
		return ccy;
	}

	public void setCcy(String ccy) {
		this.ccy = ccy;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getUnclearedAmt() {
		return unclearedAmt;
	}

	public void setUnclearedAmt(String unclearedAmt) {
		this.unclearedAmt = unclearedAmt;
	}

	public FundTransferType getTranType() {
		return tranType;
	}

	public void setTranType(FundTransferType tranType) {
		this.tranType = tranType;
	}
}
