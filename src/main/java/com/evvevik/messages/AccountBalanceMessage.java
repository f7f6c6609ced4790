package com.evvevik.messages;

import com.evvevik.message2.ResponseBase;

/**
 * Money reply: the balances of the account. 4201
 */
public class AccountBalanceMessage extends ResponseBase {

	private final int accountIdSlot = 3;
	private final int accountNameSlot = 4;
	private final int currencySlot = 5;
	private final int cashBalanceSlot = 6;
	private final int availableCashSlot = 7;
	private final int buyingPowerSlot = 8;
	private final int creditLimitSlot = 9;
	private final int marketValueSlot = 10;
	private final int totalAssetsSlot = 11;
	private final int withdrawableCashSlot = 12;
	private final int frozenCashSlot = 13;
	private final int ledgerBalanceSlot = 14;
	private final int accruedInterestSlot = 15;

	//Result fields
	private String accountId = null;
	private String accountName = null;
	private String currency = null;
	private String cashBalance = null;
	private String availableCash = null;
	private String buyingPower = null;
	private String creditLimit = null;
	private String marketValue = null;
	private String totalAssets = null;
	private String withdrawableCash = null;
	private String frozenCash = null;
	private String ledgerBalance = null;
	private String accruedInterest = null;

	public AccountBalanceMessage(String message) {
		super(message, (short) 4201);
		parse();
	}

	@Override
	protected void parse() {
		int fieldCount = fields.length;
		for (int i = 3; i < fieldCount; ++i) {
			switch (i) {
				case accountIdSlot: accountId = fields[i]; break;
				case accountNameSlot: accountName = fields[i]; break;
				case currencySlot: currency = fields[i]; break;
				case cashBalanceSlot: cashBalance = fields[i]; break;
				case availableCashSlot: availableCash = fields[i]; break;
				case buyingPowerSlot: buyingPower = fields[i]; break;
				case creditLimitSlot: creditLimit = fields[i]; break;
				case marketValueSlot: marketValue = fields[i]; break;
				case totalAssetsSlot: totalAssets = fields[i]; break;
				case withdrawableCashSlot: withdrawableCash = fields[i]; break;
				case frozenCashSlot: frozenCash = fields[i]; break;
				case ledgerBalanceSlot: ledgerBalance = fields[i]; break;
				case accruedInterestSlot: accruedInterest = fields[i]; break;
			}
		}
	}

	public String getAccountId() {
		return accountId;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getCurrency() {
		return currency;
	}

	public String getCashBalance() {
		return cashBalance;
	}

	public String getAvailableCash() {
		return availableCash;
	}

	public String getBuyingPower() {
		return buyingPower;
	}

	public String getCreditLimit() {
		return creditLimit;
	}

	public String getMarketValue() {
		return marketValue;
	}

	public String getTotalAssets() {
		return totalAssets;
	}

	public String getWithdrawableCash() {
		return withdrawableCash;
	}

	public String getFrozenCash() {
		return frozenCash;
	}

	public String getLedgerBalance() {
		return ledgerBalance;
	}

	public String getAccruedInterest() {
		return accruedInterest;
	}
}
