/*
 * Holds one quote: a validity flag, six BigDecimal prices, a symbol and a name. The flag starts
 * false and is never derived from the prices; only setValid changes it. Each price getter throws
 * the shared NullValueException from ErrorRegistry while its field is null, whereas getSymbol
 * returns null as it is.
 */
package com.evvevik.api.model;

import com.evvevik.api.internal.ErrorRegistry;
import com.evvevik.exceptions.NullValueException;

import java.math.BigDecimal;

public class Quote
{
	/**
	 * Independent of the price fields, so a quote can report valid while some prices still throw
	 * on read, or invalid with every price set.
	 */
	private boolean valid;
	private BigDecimal bid;
	private BigDecimal ask;
	private BigDecimal high;
	private BigDecimal low;
	private BigDecimal open;
	private BigDecimal close;
	private String symbol;
	private String name;
	
	public Quote()
	{
		this.valid = false;
		this.bid = null;
		this.ask = null;
		this.high = null;
		this.low = null;
		this.open = null;
		this.close = null;
		this.symbol = null;
		this.name = null;
	}

	public boolean isValid()
	{
		return valid;
	}

	public void setValid(boolean valid)
	{
		this.valid = valid;
	}

	/**
	 * Same guard as the other five price getters: a null bid throws rather than returning null.
	 */
	public BigDecimal getBid() throws NullValueException
	{
		if(this.bid == null)
		{
			throw ErrorRegistry.getInstance().getDataError();
		}
		
		return bid;
	}

	public void setBid(BigDecimal bid)
	{
		this.bid = bid;
	}

	public BigDecimal getAsk() throws NullValueException
	{
		if(this.ask == null)
		{
			throw ErrorRegistry.getInstance().getDataError();
		}
		
		return ask;
	}

	public void setAsk(BigDecimal ask)
	{
		this.ask = ask;
	}
	
	public BigDecimal getHigh() throws NullValueException
	{
		if(this.high == null)
		{
			throw ErrorRegistry.getInstance().getDataError();
		}
		
		return high;
	}

	public void setHigh(BigDecimal high)
	{
		this.high = high;
	}

	public BigDecimal getLow() throws NullValueException
	{
		if(this.low == null)
		{
			throw ErrorRegistry.getInstance().getDataError();
		}
		
		return low;
	}

	public void setLow(BigDecimal low)
	{
		this.low = low;
	}

	public BigDecimal getOpen() throws NullValueException
	{
		if(this.open == null)
		{
			throw ErrorRegistry.getInstance().getDataError();
		}
		
		return open;
	}

	public void setOpen(BigDecimal open)
	{
		this.open = open;
	}

	public BigDecimal getClose() throws NullValueException
	{
		if(this.close == null)
		{
			throw ErrorRegistry.getInstance().getDataError();
		}
		
		return close;
	}

	public void setClose(BigDecimal close)
	{
		this.close = close;
	}

	public String getSymbol()
	{
		return symbol;
	}

	public void setSymbol(String symbol)
	{
		this.symbol = symbol;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
