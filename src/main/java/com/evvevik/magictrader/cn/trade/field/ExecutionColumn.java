/*
 * Lists the columns of an execution list, each with a lookup code and two widths. getWidth returns
 * englishWidth when the app language is ENGLISH and width otherwise. fromCode scans the values and
 * falls back to UNKNOWN.
 */
package com.evvevik.magictrader.cn.trade.field;

import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.exception.AppException;

public enum ExecutionColumn {
	UPPER_BUY_SELL(-1,100,100),
	UPPER_STOCK_NAME(0,120,140),
	UPPER_FILLED_PRICE(1,170,180),
	UPPER_EXEC_TIME(2,100,100),
	UPPER_AMOUNT(3,100,100),
	UPPER_ORDER_ID(4,150,150),
	UPPER_ORDER_TIME(5,100,100),
	UNKNOWN(-2,0,0);
	
	private int code;
	private int width;
	private int englishWidth;
	
	private ExecutionColumn(int code, int width, int englishWidth){
		this.code = code;
		this.width = width;
		this.englishWidth = englishWidth;
	}
	
	public int getCode(){
		return this.code;
	}
	
	/**
	 * For example, UPPER_STOCK_NAME gives 140 in English and 120 in any other language.
	 */
	public int getWidth() throws AppException {
		switch (AppSettings.getInstance().getLanguage()) {
			case ENGLISH: return this.englishWidth;
			default: return this.width;
		}
	}
	
	public static ExecutionColumn fromCode(int code){
		for(ExecutionColumn item : ExecutionColumn.values()){
			if(item.code == code)
				return item;
		}
		
		return UNKNOWN;
	}
}
