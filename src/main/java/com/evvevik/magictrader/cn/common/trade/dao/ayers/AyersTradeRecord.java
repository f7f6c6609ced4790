/*
 * Extends the trade data set with account-level strings for a given broker. The constructor
 * replaces the inherited position and group sets with this broker's listing and query types, which
 * getCashHoldings and getStockHoldings then return. Each setter from setAccType down writes into
 * one of the general fields declared above rather than a field of its own, so each of those
 * sixteen fields has two writers and keeps whichever ran last.
 */
package com.evvevik.magictrader.cn.common.trade.dao.ayers;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeDataSet;

/**
 * Trade data set with additional broker-specific fields. 
 */

public class AyersTradeRecord extends TradeDataSet {
	
	private String code = null;
	private String name = null;
	private String type = null;
	private String date = null;
	private String time = null;
	private String exchange = null;
	private String market3 = null;
	private String lotSize = null;
	private String currency = null;
	private String channel = null;
	private String region = null;
	private String title = null;
	private String owner = null;
	private String phase = null;
	private String tag = null;
	private String comment = null;
	
	
	public AyersTradeRecord(BrokerType broker) {
		super(broker);
		
		// Runs after the base constructor, so these broker-specific sets replace whatever it
		// placed in the inherited positionSet and groupSet.
		positionSet = new AyersListing(broker);
		groupSet = new AyersQuery(broker);
	}
	

	public void setCode(String code) {
		this.code = code;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public String getTime() {
		return time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public String getExchange() {
		return exchange;
	}
	
	public void setExchange(String exchange) {
		this.exchange = exchange;
	}
	
	/**
	 * Returns market3, which setMarket and setTotalMarginValue both write; the later call decides
	 * the result.
	 */
	public String getMarket() {
		return market3;
	}
	
	public void setMarket(String market3) {
		this.market3 = market3;
	}
	
	public void setLotSize(String lotSize) {
		this.lotSize = lotSize;
	}
	
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	
	public void setChannel(String channel) {
		this.channel = channel;
	}
	
	public void setRegion(String region) {
		this.region = region;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setOwner(String owner) {
		this.owner = owner;
	}
	
	public void setPhase(String phase) {
		this.phase = phase;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getComment() {
		return comment;
	}
	
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Returns positionSet, which the constructor set to an AyersListing.
	 */
	public com.evvevik.magictrader.cn.common.trade.dao.general.TradeSet getCashHoldings() {
		return positionSet;
	}

	/**
	 * Returns groupSet, which the constructor set to an AyersQuery.
	 */
	public com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet getStockHoldings() {
		return groupSet;
	}

	/*
	 * The portfolio reply's figures, in the order the reply handler (xml.handler.PortfolioHandler)
	 * lists them, are kept in the fields above in their declared order: code is the account code,
	 * type the total cash, date the available cash, time the uncleared cash, exchange the market
	 * value, market the margin value and title the buying power.
	 */
	public void setAccType(String value) {
		// setAccType writes name; every setter from here down reuses a field that an earlier
		// setter also writes, e.g. setClientAccCode and setCode share code, so calling setCode
		// after setClientAccCode overwrites the account code.
		this.name = value;
	}

	public void setAvailPp(String value) {
		this.title = value;
	}

	public void setAvailPpE(String value) {
		this.owner = value;
	}

	public void setAvailPrevPpE(String value) {
		this.phase = value;
	}

	/**
	 * setBuyingPower writes tag, while getTitle returns the value from setAvailPp or setTitle.
	 */
	public void setBuyingPower(String value) {
		this.tag = value;
	}

	public void setClientAccCode(String value) {
		this.code = value;
	}

	public void setOsBuy(String value) {
		this.currency = value;
	}

	public void setOsSell(String value) {
		this.channel = value;
	}

	public void setPrevBuyingPower(String value) {
		this.comment = value;
	}

	/**
	 * getDate returns this total available cash unless setDate ran afterwards.
	 */
	public void setTotalAvailCash(String value) {
		this.date = value;
	}

	public void setTotalCash(String value) {
		this.type = value;
	}

	public void setTotalMarginValue(String value) {
		this.market3 = value;
	}

	public void setTotalMktValue(String value) {
		this.exchange = value;
	}

	public void setTotalPrevMktValue(String value) {
		this.lotSize = value;
	}

	public void setTotalUnclearedCash(String value) {
		this.time = value;
	}

	public void setUsedPp(String value) {
		this.region = value;
	}
}
