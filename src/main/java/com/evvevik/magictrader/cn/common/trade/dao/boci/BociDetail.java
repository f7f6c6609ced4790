/*
 * An order record fixed to the BOCI broker whose accessors do not all follow their field names:
 * getSellableQuantity reads quantity2, and getPrice2 and setPrice2 work on price, so callers must
 * use those names to reach these values.
 */
package com.evvevik.magictrader.cn.common.trade.dao.boci;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;

/**
 * Order record for this broker type. 
 * 
 * @see BrokerType#BOCI
 */
public class BociDetail extends OrderRecordBase {
	
	private String ticketNo = null;
	@SuppressWarnings("unused")
	private String symbol = null;
	@SuppressWarnings("unused")
	private String quantity2 = null;
	private String price = null;
	private String side2 = null;
	@SuppressWarnings("unused")
	private String memo = null;
	@SuppressWarnings("unused")
	private String spare = null;
	
	
	/**
	 * The broker is always BOCI; no constructor accepts another.
	 */
	public BociDetail() {
		super(BrokerType.BOCI);
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getSellableQuantity() {
		return quantity2;
	}

	public void setQuantity2(String quantity) {
		this.quantity2 = quantity;
	}
	
	public String getPrice2() {
		return price;
	}

	public void setPrice2(String price) {
		this.price = price;
	}

	public String getProfitLoss() {
		return side2;
	}

	/**
	 * Writes side2, the value getProfitLoss returns.
	 */
	public void setSide(String side) {
		this.side2 = side;
	}
	
	public String getTicketNo() {
		return ticketNo;
	}

	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}

	/**
	 * setMemo and getAvgCost share memo, so a memo set here is what getAvgCost returns.
	 */
	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * The average cost of a holding (PortfolioHolding.setAverageCost keeps it in memo).
	 */
	public String getAvgCost() {
		return memo;
	}
}
