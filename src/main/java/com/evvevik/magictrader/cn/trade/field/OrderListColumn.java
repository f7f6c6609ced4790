/*
 * Lists the columns of an order list, each with a lookup code, a default width and an English
 * width. getWidth picks the width by the current app language. fromCode scans the values and
 * returns UNKNOWN, with code -2 and zero widths, for an unmatched code.
 */
package com.evvevik.magictrader.cn.trade.field;

import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.exception.AppException;

public enum OrderListColumn {
	UPPER_BUY_SELL(-1,100,100),
	UPPER_STOCK_NAME(0,120,140),
	UPPER_ORDER_PRICE(1,120,170),
	UPPER_ORDER_QTY(2,100,150),
	UPPER_ORDER_TYPE(3,130,190),
	UPPER_ORDER_TIME(4,100,100),
	UPPER_ORDER_TIME_BY_TIME(5,100,120),
	UPPER_ORDER_ID(6,150,150),
	UPPER_ORDER_UPDATE_TIME(7,130,190),
	UPPER_ORDER_UPDATE_TIME_BY_TIME(8,130,190),
	UNKNOWN(-2,0,0);
	
	private int code;
	private int width;
	private int englishWidth;
	
	private OrderListColumn(int code, int width, int englishWidth){
		this.code = code;
		this.width = width;
		this.englishWidth = englishWidth;
	}
	
	public int getCode(){
		return this.code;
	}
	
	/**
	 * For example, UPPER_ORDER_TYPE gives 190 when the language is ENGLISH and 130 otherwise.
	 * AppSettings may throw AppException.
	 */
	public int getWidth() throws AppException {
		switch (AppSettings.getInstance().getLanguage()) {
			case ENGLISH: return this.englishWidth;
			default: return this.width;
		}
	}
	
	public static OrderListColumn fromCode(int code){
		for(OrderListColumn item : OrderListColumn.values()){
			if(item.code == code)
				return item;
		}
		
		return UNKNOWN;
	}
	
}
