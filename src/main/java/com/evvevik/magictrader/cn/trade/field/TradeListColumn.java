/*
 * Lists the columns of a trade list with lookup codes and widths. getWidth uses englishWidth only
 * when the app language is ENGLISH. fromCode returns UNKNOWN, code -2, when nothing matches.
 */
package com.evvevik.magictrader.cn.trade.field;

import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.exception.AppException;

public enum TradeListColumn {
	
	UPPER_BUY_SELL(-1,100,100),
	UPPER_STOCK_NAME(0,120,120),
	UPPER_AVG_PRICE(1,160,150),
	UPPER_TRADE_TIME(2,100,100),
	UPPER_MARKET_VALUE(3,100,100),
	UPPER_ORDER_ID(4,140,140),
	UNKNOWN(-2,0,0);
	
	private int code;
	private int width;
	private int englishWidth;
	
	private TradeListColumn(int code, int width, int englishWidth){
		this.code = code;
		this.width = width;
		this.englishWidth = englishWidth;
	}
	
	public int getCode(){
		return this.code;
	}
	
	/**
	 * For example, UPPER_AVG_PRICE gives 150 in English and 160 in any other language.
	 */
	public int getWidth() throws AppException {
		switch (AppSettings.getInstance().getLanguage()) {
			case ENGLISH: return this.englishWidth;
			default: return this.width;
		}
	}
	
	public static TradeListColumn fromCode(int code){
		for(TradeListColumn item : TradeListColumn.values()){
			if(item.code == code)
				return item;
		}
		
		return UNKNOWN;
	}
	
}
