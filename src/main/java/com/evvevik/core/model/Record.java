package com.evvevik.core.model;

/**
 * One bank account of the client in the cash enquiry reply (xml.handler.RecordXmlParser).
 */
public class Record implements com.evvevik.trading.model.CashStatementItem {

	private String currency = null;
	private String bankAccount = null;
	private String bankName = null;
	private String bankCode = null;

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	@Override
	public String getDescription() {
		return bankName;
	}

	@Override
	public String getAmount() {
		return bankAccount;
	}

	@Override
	public String getDate() {
		return bankCode;
	}
}
