/*
 * Lists the columns of a portfolio view with lookup codes and language-dependent widths. Here code
 * -1 is the stock name column. fromCode scans linearly and falls back to UNKNOWN, code -2, with
 * zero widths.
 */
package com.evvevik.magictrader.cn.trade.field;

import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.exception.AppException;

public enum PortfolioColumn {
	UPPER_STOCK_NAME(-1,120,120),
	UPPER_PRICE(0,100,100),
	UPPER_MARKET_CAPITAL(1,100,100),	
	UPPER_PORFOLIO_PCT(2,100,100),
	UPPER_PREV_CLOSE(3,100,100),
	UPPER_AVG_COST(4,100,100),
	UPPER_AVG_BUY_PRICE(5,100,100),
	UPPER_FLOATING_PROFIT(6,100,100),
	UPPER_AMOUNT_QUOTE_PRICE(7,100,140),
	UPPER_PROFIT_LOSS(8,100,100),
	UPPER_AMOUNT_PREV_CLOSE(9,100,120),
	UPPER_AVAIL_QTY(10,100,120),
	UPPER_MARGIN_RATIO(11,100,110),
	UPPER_AVAIL_SELL_QTY(12,100,120),
	UNKNOWN(-2,0,0);
	
	private int code;
	private int width;
	private int englishWidth;
	
	private PortfolioColumn(int code, int width, int englishWidth){
		this.code = code;
		this.width = width;
		this.englishWidth = englishWidth;
	}
	
	public int getCode(){
		return this.code;
	}
	
	/**
	 * For example, UPPER_AMOUNT_QUOTE_PRICE returns 140 in English and 100 otherwise. Most columns
	 * have equal widths, so the language only matters for a few.
	 */
	public int getWidth() throws AppException {
		switch (AppSettings.getInstance().getLanguage()) {
			case ENGLISH: return this.englishWidth;
			default: return this.width;
		}
	}
	
	public static PortfolioColumn fromCode(int code){
		for(PortfolioColumn item : PortfolioColumn.values()){
			if(item.code == code)
				return item;
		}
		
		return UNKNOWN;
	}
	
}
