/*
 * Maps integer codes to filter choices. fromCode returns UNKNOWN, code -1, for any unmatched
 * value.
 */
package com.evvevik.magictrader.cn.trade.field;

public enum OrderFilterType {
	ALL(0),
	BUY_SELL(1),
	BUY(2),
	SELL(3),
	WITHDRAWAL(4),
	DEPOSIT(5),
	BUY_SELL_WD_DP(6),
	UNKNOWN(-1);
	
	private int code;
	
	private OrderFilterType(int code){
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
	
	public static OrderFilterType fromCode(int code){
		for(OrderFilterType item: OrderFilterType.values()){
			if(item.code == code)
				return item;
		}
		
		return UNKNOWN;
	}
}
