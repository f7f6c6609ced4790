/*
 * Codes 1 to 14 name the rows a confirmation dialog can show. fromCode returns null for any other
 * code, and callers must skip that.
 */
package com.evvevik.magictrader.cn.trade.field;

public enum OrderDetailField {
	ACCOUNT_ID(0x0001),
	BUY_SELL(0x0002),
	MARKET(0x0003),
	STOCK_CODE(0x0004),
	STOCK_NAME(0x0005),
	ORDER_TYPE(0x0006),
	ORDER_PRICE(0x0007),
	ORDER_QTY(0x0008),
	ORDER_AMOUNT(0x0009),
	NEW_ORDER_PRICE(0x000A),
	NEW_ORDER_QTY(0x000B),
	FILLED_QTY(0x000C),
	REMAIN_QTY(0x000D),	
	STOP_PRICE(0x000E);
	
	private int code;
	
	private OrderDetailField(int code){
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
	
	public static OrderDetailField fromCode(int code){
		for(OrderDetailField item: OrderDetailField.values()){
			if(item.getCode() == code)
				return item;
		}
		return null;
	}

}
