/*
 * Plain holder for one account's fields, filled through setters. Every field starts as null or
 * zero. The string and time getters return those defaults as they are, but getBalance and
 * getMargin throw the shared NullValueException from ErrorRegistry instead of returning null.
 * Callers must therefore set those two fields or catch the exception.
 */
package com.evvevik.api.model;

import com.evvevik.api.internal.ErrorRegistry;
import com.evvevik.exceptions.NullValueException;

import java.math.BigDecimal;

/**
 * Holds the fields of a single account record
 */
public class Account
{
	private String accountId;
	private String owner;
	private String currency;
	private String alias;
	private String branch;
	private String accountType;
	private BigDecimal balance;
	/**
	 * Starts at 0, so reading 0 cannot be told apart from a caller having set 0.
	 */
	private long openedTime;
	private BigDecimal margin;
	private String email;
	private String phone;
	private String nickname;
	private String memo;
	
	public Account()
	{
		this.accountId = null;
		this.owner = null;
		this.currency = null;
		this.alias = null;
		this.branch = null;
		this.accountType = null;
		this.balance = null;
		this.openedTime = 0;
		this.margin = null;
		this.email = null;
		this.phone = null;
		this.nickname = null;
		this.memo = null;
	}
	
	public String getAccountId()
	{
		return accountId;
	}
	
	public void setAccountId(String accountId)
	{
		this.accountId = accountId;
	}
	
	public String getOwner()
	{
		return owner;
	}
	
	public void setOwner(String owner)
	{
		this.owner = owner;
	}
	
	public String getCurrency()
	{
		return currency;
	}
	
	public void setCurrency(String currency)
	{
		this.currency = currency;
	}
	
	public String getAlias()
	{
		return alias;
	}
	
	public void setAlias(String alias)
	{
		this.alias = alias;
	}
	
	public String getBranch()
	{
		return branch;
	}
	
	public void setBranch(String branch)
	{
		this.branch = branch;
	}
	
	public String getAccountType()
	{
		return accountType;
	}
	
	public void setAccountType(String accountType)
	{
		this.accountType = accountType;
	}
	
	/**
	 * Throws the same NullValueException object that every other model getter throws, so the
	 * exception alone does not say which field was missing.
	 */
	public BigDecimal getBalance() throws NullValueException
	{
		if(this.balance == null)
		{
			throw ErrorRegistry.getInstance().getDataError();
		}
		
		return balance;
	}
	
	public void setBalance(BigDecimal balance)
	{
		this.balance = balance;
	}
	
	public long getOpenedTime()
	{
		return openedTime;
	}
	
	public void setOpenedTime(long openedTime)
	{
		this.openedTime = openedTime;
	}
	
	/**
	 * Same guard as getBalance: an unset margin throws rather than returning null or zero.
	 */
	public BigDecimal getMargin() throws NullValueException
	{
		if(this.margin == null)
		{
			throw ErrorRegistry.getInstance().getDataError();
		}
		
		return margin;
	}
	
	public void setMargin(BigDecimal margin)
	{
		this.margin = margin;
	}
	
	public void setEmail(String email)
	{
		this.email = email;
	}
	
	public String getPhone()
	{
		return phone;
	}
	
	public void setPhone(String phone)
	{
		this.phone = phone;
	}
	
	public String getNickname()
	{
		return nickname;
	}
	
	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}
	
	public String getMemo()
	{
		return this.memo;
	}
	
	public void setMemo(String memo)
	{
		this.memo = memo;
	}
}
