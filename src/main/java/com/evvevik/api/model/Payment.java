/*
 * Pairs a long ticket id, which starts at -1 and reads back as -1 until set, with an amount whose
 * getter throws the shared NullValueException from ErrorRegistry when no amount has been set.
 */
package com.evvevik.api.model;

import com.evvevik.api.internal.ErrorRegistry;
import com.evvevik.exceptions.NullValueException;

import java.math.BigDecimal;

public class Payment
{
	private long ticketId;
	private BigDecimal amount;
	
	public Payment()
	{
		this.ticketId = -1l;
		this.amount = null;
	}
	
	public long getTicketId()
	{
		return ticketId;
	}
	
	public void setTicketId(long ticketId)
	{
		this.ticketId = ticketId;
	}
	
	public BigDecimal getAmount() throws NullValueException
	{
		if(this.amount == null)
		{
			throw ErrorRegistry.getInstance().getDataError();
		}
		
		return amount;
	}
	
	public void setAmount(BigDecimal amount)
	{
		this.amount = amount;
	}
}
