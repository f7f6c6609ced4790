package com.evvevik.trading.model;

/**
 * One exchange of the gateway (EXCHANGE element): its names, trading hours and order input rules.
 */
public class OrderDetail {

	private String exchangeCode = null;
	private String name = null;
	private String engName = null;
	private String big5Name = null;
	private String gbName = null;
	private String tradingHour = null;
	private boolean disallowOrderInput = false;
	private OrderSide disallowOrderUpdate = null;

	public String getExchangeCode() {
		return exchangeCode;
	}

	public void setExchangeCode(String exchangeCode) {
		this.exchangeCode = exchangeCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEngName() {
		return engName;
	}

	public void setEngName(String engName) {
		this.engName = engName;
	}

	public String getBig5Name() {
		return big5Name;
	}

	public void setBig5Name(String big5Name) {
		this.big5Name = big5Name;
	}

	public String getGbName() {
		return gbName;
	}

	public void setGbName(String gbName) {
		this.gbName = gbName;
	}

	public String getTradingHour() {
		return tradingHour;
	}

	public void setTradingHour(String tradingHour) {
		this.tradingHour = tradingHour;
	}

	public boolean isDisallowOrderInput() {
		return disallowOrderInput;
	}

	public void setDisallowOrderInput(boolean disallowOrderInput) {
		this.disallowOrderInput = disallowOrderInput;
	}

	public OrderSide getDisallowOrderUpdate() {
		return disallowOrderUpdate;
	}

	public void setDisallowOrderUpdate(OrderSide disallowOrderUpdate) {
		this.disallowOrderUpdate = disallowOrderUpdate;
	}

	/** The exchange code: the key the exchange is registered under. */
	public String a() {
		return exchangeCode;
	}

	/** The order sides an exchange blocks from updating. */
	public enum OrderSide {
		NONE, BUY, SELL, BOTH;

		/** "B" buy, "S" sell, "A" both; anything else none. */
		public static OrderSide fromString(String value) {
			if ("B".equals(value)) {
				return BUY;
			}
			if ("S".equals(value)) {
				return SELL;
			}
			if ("A".equals(value)) {
				return BOTH;
			}
			return NONE;
		}
	}
}
