package com.evvevik.api.model;

import com.evvevik.magictrader.cn.common.trade.types.AccountType;

/**
 * One trading account of the BOCI login reply, as the trade service reads it. The reply's
 * ACCOUNT_NO elements are parsed into OrderStatus records (the account number is their message,
 * PRIMARY is the active flag, ALLOW_TRADE_US the confirmed flag, ALLOW_TRADE_HK the cancelled
 * flag), so OrderStatus is this type.
 */
public abstract class LoginAccount
{
	public abstract String getMessage();

	public abstract boolean isConfirmed();

	public abstract boolean isCancelled();

	public String getAccountId()
	{
		return getMessage();
	}

	/**
	 * The reply carries no account name: the number stands for it.
	 */
	public String getAccountName()
	{
		return getMessage();
	}

	/**
	 * The reply carries no account type: BOCI accounts are cash accounts.
	 */
	public AccountType getAccountType()
	{
		return AccountType.CASH;
	}

	public boolean isUsTradeAllowed()
	{
		return isConfirmed();
	}

	public boolean isHkTradeAllowed()
	{
		return isCancelled();
	}
}
