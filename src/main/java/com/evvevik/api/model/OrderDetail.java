/*
 * Plain holder for one order's fields, filled through setters. The filled, cancelable and urgent
 * flags start false, and every string starts null. Each long field (quantity, filled quantity,
 * timestamp, expiry, settlement time and update time) starts at -1 and reads back as -1 until set.
 * Only getPrice checks for an unset value: it throws the shared NullValueException from
 * ErrorRegistry, so callers must set the price first or catch the exception.
 */
package com.evvevik.api.model;

import com.evvevik.api.internal.ErrorRegistry;
import com.evvevik.exceptions.NullValueException;

import java.math.BigDecimal;

/**
 * Holds the fields of a single order record
 */
public class OrderDetail
{
	private boolean filled;
	private boolean cancelable;
	
	private String orderId;
	private String exchange;
	private String side;
	private String type;
	private String status;
	private String remark;
	private String validity;
	private String note;
	private long quantity;
	private long filledQuantity;
	private long timestamp;
	private long expiry;
	private long settlementTime;
	private long updateTime;
	private boolean urgent;
	/**
	 * Price is the only field here whose getter refuses a null value.
	 */
	private BigDecimal price;
	
	private String account;
	private String broker;
	private String route;
	private String currency;
	private String reference;
	
	public OrderDetail()
	{
		this.filled = false;
		this.cancelable = false;
		
		this.orderId = null;
		this.exchange = null;
		this.side = null;
		this.type = null;
		this.status = null;
		this.remark = null;
		this.validity = null;
		this.note = null;
		// Every long field starts at -1, not 0, so a getter called before its setter returns -1.
		this.quantity = -1l;
		this.filledQuantity = -1l;
		this.timestamp = -1l;
		this.expiry = -1l;
		this.settlementTime = -1l;
		this.updateTime = -1l;
		this.urgent = false;
		this.price = null;
		
		this.account = null;
		this.broker = null;
		this.route = null;
		this.currency = null;
		this.reference = null;
	}
	
	public boolean isFilled()
	{
		return filled;
	}
	
	public void setFilled(boolean filled)
	{
		this.filled = filled;
	}
	
	public boolean isCancelable()
	{
		return cancelable;
	}
	
	public void setCancelable(boolean cancelable)
	{
		this.cancelable = cancelable;
	}

	public String getOrderId()
	{
		return orderId;
	}

	public void setOrderId(String orderId)
	{
		this.orderId = orderId;
	}

	public void setExchange(String exchange)
	{
		this.exchange = exchange;
	}

	public String getSide()
	{
		return side;
	}

	public void setSide(String side)
	{
		this.side = side;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}
	
	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}
	
	public String getValidity()
	{
		return validity;
	}

	public void setValidity(String validity)
	{
		this.validity = validity;
	}
	
	public void setNote(String note)
	{
		this.note = note;
	}

	public long getQuantity()
	{
		return quantity;
	}

	public void setQuantity(long quantity)
	{
		this.quantity = quantity;
	}

	public void setFilledQuantity(long filledQuantity)
	{
		this.filledQuantity = filledQuantity;
	}
	
	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public long getExpiry()
	{
		return expiry;
	}

	public void setExpiry(long expiry)
	{
		this.expiry = expiry;
	}

	public void setSettlementTime(long time)
	{
		this.settlementTime = time;
	}
	
	public void setUpdateTime(long timestamp)
	{
		this.updateTime = timestamp;
	}

	public boolean isUrgent()
	{
		return urgent;
	}

	public void setUrgent(boolean urgent)
	{
		this.urgent = urgent;
	}

	/**
	 * Throws the same NullValueException object used by every model getter, so a catch cannot tell
	 * from the exception which field was missing.
	 */
	public BigDecimal getPrice() throws NullValueException
	{
		if(this.price == null)
		{
			throw ErrorRegistry.getInstance().getDataError();
		}
		
		return price;
	}

	public void setPrice(BigDecimal price)
	{
		this.price = price;
	}

	public String getAccount()
	{
		return account;
	}

	public void setAccount(String account)
	{
		this.account = account;
	}

	public String getBroker()
	{
		return broker;
	}

	public void setBroker(String broker)
	{
		this.broker = broker;
	}
	
	public void setRoute(String route)
	{
		this.route = route;
	}

	public String getCurrency()
	{
		return currency;
	}

	public void setCurrency(String currency)
	{
		this.currency = currency;
	}

	public String getReference()
	{
		return this.reference;
	}

	/**
	 * The refId argument is stored as reference and read back unchanged by getReference.
	 */
	public void setReference(String refId)
	{
		this.reference = refId;
	}

	public boolean isCancellable()
	{
		return filled;
	}

	public boolean isModifiable()
	{
		return cancelable;
	}

	public String getOrderTime()
	{
		return reference;
	}
}
