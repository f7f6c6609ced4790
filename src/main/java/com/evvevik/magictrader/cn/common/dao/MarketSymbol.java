/*
 * Pairs a symbol with a market and builds the key string "symbol|market". The static helpers
 * parse, marketOf and symbolOf split that string on "|" and read the market back with
 * Market.valueOf. On bad input they return null instead of throwing, and fromQuote returns an
 * empty string.
 */
package com.evvevik.magictrader.cn.common.dao;

import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.quote.model.StockQuote;

public class MarketSymbol {
	
	private final String symbol;
	private final Market market;
	
	public MarketSymbol(String symbol, Market market) {
		this.symbol = symbol;
		this.market = market;
	}
	
	public String getSymbol() { return this.symbol; }
	public Market getMarket() { return this.market; }
	
	public String toKeyString() {
		return this.symbol + "|" + this.market;
	}

	/**
	 * Appends an exchange suffix to the symbol, e.g. "00700" on HKEX gives "00700.HK"; any market
	 * not listed gives an empty string, not the bare symbol.
	 */
	public String getMarketSuffix() {
		if( this.market == Market.HKEX ) {
			return this.symbol + ".HK";
		}
		else if( this.market == Market.SH_A ||
				this.market == Market.SH_N_CONNECT) {
			return this.symbol + ".SH";
		}
		else if( this.market == Market.SZ_A ||
				 this.market == Market.SZ_N_CONNECT) {
			return this.symbol + ".SZ";
		}
		else if( this.market == Market.USEX ) {
			return this.symbol + ".US";
		}
		else {
			return "";
		}
	}

	public static MarketSymbol parse(String keyString) {
		try {
			// A key lacking "|" or naming an unknown market falls into the catch, which prints the
			// trace and returns null.
			return new MarketSymbol(keyString.split("\\|")[0], Market.valueOf(keyString.split("\\|")[1]));
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String join(String symbol, Market market) {
		return symbol + "|" + market;
	}
	
	public static String fromQuote(StockQuote quote) {
		try {
			// The market is resolved from the quote's code and exchange; any failure yields an
			// empty string.
			return MarketSymbol.join(quote.getSymbol(), MarketCodeConverter.getInstance().fromCodeAndExchange(quote.getSymbol(), quote.getExchange()));
		} catch (Exception e) {
			return "";
		}
	}
	
	public static Market marketOf(String keyString) {
		try {
			return Market.valueOf(keyString.split("\\|")[1]);
		} catch (Exception e) {
			return null;
		}
	}
	
	public static String symbolOf(String keyString) {
		try {
			return keyString.split("\\|")[0];
		} catch (Exception e) {
			return null;
		}
	}
	
}
