/*
 * fromCode scans the values for a matching code. Any unmatched code maps to ITEM_ID_BLANK, so an
 * unknown code and -1 give the same result.
 */
package com.evvevik.magictrader.cn.trade.field;

/**
 * Order List Column Id
 *
 */
public enum OrderItemId {
	ITEM_ID_BLANK(-1),
	ITEM_ID_ACCOUNT_ID(0),
	ITEM_ID_ORDER_ID(1),
	ITEM_ID_ORDER_STATUS(2),
	ITEM_ID_BUY_SELL(3),
	ITEM_ID_ORDER_TYPE(4),
	ITEM_ID_STOCK_CODE(5),
	ITEM_ID_STOCK_NAME(6),
	ITEM_ID_CURRENCY(7),
	ITEM_ID_ORDER_PRICE(8),
	ITEM_ID_ORDER_QTY(9),
	ITEM_ID_FILLED_QTY(10),
	ITEM_ID_OUTSTAND_QTY(11),
	ITEM_ID_FILLED_PRICE(12),
	ITEM_ID_REJECT_REASON(13),
	ITEM_ID_ORDER_UPDATE_TIME(14),
	ITEM_ID_ORDER_CREATE_TIME(15),
	ITEM_ID_MARKET(16),
	ITEM_ID_ORDER_CHANNEL(17),
	ITEM_ID_AMOUNT(18),		
	ITEM_ID_STOP_PRICE(19);
	
	/**
	 * Final, so each constant's code is fixed once built.
	 */
	private final int code;
	
	private OrderItemId(int code){
		this.code = code;
	}

	public int getCode() {
		return code;
	}
	
	public static OrderItemId fromCode(int code){
		for(OrderItemId item : OrderItemId.values()){
			if(item.code == code)
				return item;
		}
		
		return ITEM_ID_BLANK;
	}
}
