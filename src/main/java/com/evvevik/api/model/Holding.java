/*
 * Plain holder for one holding's fields plus a few derived reads. String and money fields start
 * null, while quantity and timestamp start at -1. Each BigDecimal getter throws the shared
 * NullValueException from ErrorRegistry when its field is unset. getPrice and getProfitLoss
 * delegate to getAverageCost and getRealizedProfit, and getProfitLossRatio combines cost, quantity
 * and realized profit into a percentage.
 */
package com.evvevik.api.model;

import com.evvevik.api.internal.ErrorRegistry;
import com.evvevik.exceptions.NullValueException;

import java.math.BigDecimal;

/**
 * Holds the fields of a single holding record
 */
public class Holding
{
	private String symbol;
	private String isin;
	private String exchange;
	private String currency;
	private String market;
	private String category;
	private String board;
	private String segment;
	private String region;
	private BigDecimal averageCost;
	private long quantity;
	private BigDecimal marketValue;
	private BigDecimal profit;
	private BigDecimal cost;
	private long timestamp;
	private BigDecimal realizedProfit;
	
	public Holding()
	{
		this.symbol = null;
		this.isin = null;
		this.exchange = null;
		this.currency = null;
		this.market = null;
		this.category = null;
		this.board = null;
		this.segment = null;
		this.region = null;
		this.averageCost = null;
		// Quantity and timestamp start at -1, and their getters return that value without any
		// check, unlike the BigDecimal getters.
		this.quantity = -1l;
		this.marketValue = null;
		this.profit = null;
		this.timestamp = -1l;
		this.cost = null;
		this.realizedProfit = null;
	}
	
	public void setSymbol(String symbol)
	{
		this.symbol = symbol;
	}
	
	public String getIsin()
	{
		return isin;
	}
	
	public void setIsin(String isin)
	{
		this.isin = isin;
	}
	
	public void setExchange(String exchange)
	{
		this.exchange = exchange;
	}
	
	public String getCurrency()
	{
		return currency;
	}
	
	public void setCurrency(String currency)
	{
		this.currency = currency;
	}
	
	public void setMarket(String market)
	{
		this.market = market;
	}
	
	public String getCategory()
	{
		return category;
	}
	
	public void setCategory(String category)
	{
		this.category = category;
	}
	
	public String getBoard()
	{
		return board;
	}
	
	public void setBoard(String board)
	{
		this.board = board;
	}
	
	public String getSegment()
	{
		return segment;
	}
	
	public void setSegment(String segment)
	{
		this.segment = segment;
	}
	
	public String getRegion()
	{
		return this.region;
	}
	
	public void setRegion(String region)
	{
		this.region = region;
	}
	
	public BigDecimal getAverageCost() throws NullValueException
	{
		if(this.averageCost == null)
		{
			throw ErrorRegistry.getInstance().getDataError();
		}
		
		return averageCost;
	}
	
	public void setAverageCost(BigDecimal averageCost)
	{
		this.averageCost = averageCost;
	}
	
	public long getQuantity()
	{
		return quantity;
	}
	
	public void setQuantity(long quantity)
	{
		this.quantity = quantity;
	}
	
	public BigDecimal getMarketValue() throws NullValueException
	{
		if(this.marketValue == null)
		{
			throw ErrorRegistry.getInstance().getDataError();
		}
		
		return marketValue;
	}
	
	public void setMarketValue(BigDecimal marketValue)
	{
		this.marketValue = marketValue;
	}
	
	public BigDecimal getProfit() throws NullValueException
	{
		if(this.profit == null)
		{
			throw ErrorRegistry.getInstance().getDataError();
		}
		
		return profit;
	}
	
	public void setProfit(BigDecimal profit)
	{
		this.profit = profit;
	}
	
	public BigDecimal getCost() throws NullValueException
	{
		if(this.cost == null)
		{
			throw ErrorRegistry.getInstance().getDataError();
		}
		
		return this.cost;
	}
	
	public void setCost(BigDecimal cost)
	{
		this.cost = cost;
	}
	
	public BigDecimal getRealizedProfit() throws NullValueException
	{
		if(this.realizedProfit == null)
		{
			throw ErrorRegistry.getInstance().getDataError();
		}
		
		return this.realizedProfit;
	}
	
	/**
	 * The parameter is named profit, but it is stored in realizedProfit, not in the profit field.
	 */
	public void setRealizedProfit(BigDecimal profit)
	{
		this.realizedProfit = profit;
	}
	
	public long getTimestamp()
	{
		return timestamp;
	}
	
	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public String getMarketCode()
	{
		return isin;
	}

	public String getStockCode()
	{
		return currency;
	}

	public String getNameEng()
	{
		return category;
	}

	public String getNameChi()
	{
		return board;
	}

	public String getNameChs()
	{
		return segment;
	}

	/**
	 * Delegates, so it throws the same data error whenever averageCost is unset.
	 */
	public BigDecimal getPrice() throws NullValueException
	{
		return getAverageCost();
	}

	/**
	 * Delegates, so it throws the same data error whenever realizedProfit is unset.
	 */
	public BigDecimal getProfitLoss() throws NullValueException
	{
		return getRealizedProfit();
	}

	public long getSellableQuantity()
	{
		return quantity - timestamp;
	}

	public BigDecimal getProfitLossRatio() throws NullValueException
	{
		// Computes realized profit times 100, divided by cost times quantity, at scale 2 with
		// HALF_UP rounding. For example, cost 10, quantity 50 and realized profit 25 give 2500 /
		// 500 = 5.00, and profit 1 on a base of 3 gives 33.33. getCost runs first, so an unset
		// cost throws before the zero check. A zero base throws the data error instead of an
		// ArithmeticException, and with quantity still at -1 the base is negative, so the result's
		// sign flips.
		BigDecimal base = getCost().multiply(BigDecimal.valueOf(quantity)); if (base.signum() == 0) throw ErrorRegistry.getInstance().getDataError(); return getRealizedProfit().multiply(BigDecimal.valueOf(100)).divide(base, 2, java.math.RoundingMode.HALF_UP);
	}
}
