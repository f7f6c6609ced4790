package com.evvevik.trading.model;

/**
 * One bank account the client may withdraw to.
 */
public class PayeeRecord implements BankAccountItem {

	private String payeeName = null;
	private String bankCode = null;
	private String bankAccount = null;
	private String currency = null;
	private boolean defaultAccount = false;

	public String getPayeeName() {
		return payeeName;
	}

	public void setPayeeName(String payeeName) {
		this.payeeName = payeeName;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public boolean isDefaultAccount() {
		return defaultAccount;
	}

	public void setDefaultAccount(boolean defaultAccount) {
		this.defaultAccount = defaultAccount;
	}

	public void setDefault(boolean defaultAccount) {
		this.defaultAccount = defaultAccount;
	}

	public boolean isDefault() {
		return defaultAccount;
	}

	@Override
	public String getAccountNo() {
		return bankAccount;
	}

	@Override
	public String getBankName() {
		return payeeName;
	}

	@Override
	public boolean isPrimary() {
		return defaultAccount;
	}
}
