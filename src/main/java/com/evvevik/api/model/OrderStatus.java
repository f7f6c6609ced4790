/*
 * Adds three status flags and a message to LoginAccount, and Session.addEntry collects instances
 * of it in its entry list. The flags start false and the message null. Every accessor here is
 * final, so subclasses cannot change how these values are read or written.
 */
package com.evvevik.api.model;

/**
 * Holds status flags and a message
 */
public class OrderStatus extends LoginAccount
{
	private boolean active;
	private boolean confirmed;
	private boolean cancelled;
	private String message;
	
	public OrderStatus()
	{
		this.active = false;
		this.confirmed = false;
		this.cancelled = false;
		this.message = null;
	}
	
	public final void setActive(boolean value)
	{
		this.active = value;
	}
	
	public final boolean isConfirmed()
	{
		return this.confirmed;
	}
	
	public final void setConfirmed(boolean value)
	{
		this.confirmed = value;
	}
	
	public final boolean isCancelled()
	{
		return this.cancelled;
	}
	
	public final void setCancelled(boolean value)
	{
		this.cancelled = value;
	}
	
	public final String getMessage()
	{
		return this.message;
	}
	
	public final void setMessage(String message)
	{
		this.message = message;
	}
}
