package com.evvevik.trading.model;

import com.evvevik.trading.codes.AccountType;

/**
 * One client account the gateway lists for a login (CLIENT element).
 */
public class AccountEntry implements ClientAccount {

	private String accCode = null;
	private String accName = null;
	private AccountType accType = null;
	private String clientAccCode = null;
	private String clientAccName = null;
	private boolean internetTrading = false;
	private boolean ivrTrading = false;
	private boolean mobileTrading = false;
	private boolean mangoTrading = false;
	private boolean gtsxAcc = false;

	public String getAccCode() {
		return accCode;
	}

	public void setAccCode(String accCode) {
		this.accCode = accCode;
	}

	public String getAccName() {
		return accName;
	}

	public void setAccName(String accName) {
		this.accName = accName;
	}

	public AccountType getAccType() {
		return accType;
	}

	public void setAccType(AccountType accType) {
		this.accType = accType;
	}

	public String getClientAccCode() {
		return clientAccCode;
	}

	public void setClientAccCode(String clientAccCode) {
		this.clientAccCode = clientAccCode;
	}

	public String getClientAccName() {
		return clientAccName;
	}

	public void setClientAccName(String clientAccName) {
		this.clientAccName = clientAccName;
	}

	public boolean isInternetTrading() {
		return internetTrading;
	}

	public void setInternetTrading(boolean internetTrading) {
		this.internetTrading = internetTrading;
	}

	public boolean isIvrTrading() {
		return ivrTrading;
	}

	public void setIvrTrading(boolean ivrTrading) {
		this.ivrTrading = ivrTrading;
	}

	public boolean isMobileTrading() {
		return mobileTrading;
	}

	public void setMobileTrading(boolean mobileTrading) {
		this.mobileTrading = mobileTrading;
	}

	public boolean isMangoTrading() {
		return mangoTrading;
	}

	public void setMangoTrading(boolean mangoTrading) {
		this.mangoTrading = mangoTrading;
	}

	public boolean isGtsxAcc() {
		return gtsxAcc;
	}

	public void setGtsxAcc(boolean gtsxAcc) {
		this.gtsxAcc = gtsxAcc;
	}

	@Override
	public String getCode() {
		return clientAccCode;
	}

	@Override
	public com.evvevik.trading.codes.AccountType getAccountType() {
		return accType;
	}
}
