package com.evvevik.magictrader.cn.common.dao;

import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.SearchType;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;

import org.json.JSONException;
import org.json.JSONObject;

public class ResolvedSymbol {
	
	private String symbol;
	private Market market;
	private String key;
	
	public ResolvedSymbol(Market market, String symbol) {
		// A symbol accepted by SymbolValidator for the market is formatted as an index symbol; any
		// other symbol is formatted as a stock symbol.
		try {
			// check the code is valid index code
			if( SymbolValidator.isValidCode(symbol, market) ) {
				symbol = NumberFormatter.getInstance().formatString(market, MarketType.INDEX, DataField.SYMBOL, symbol);
			}
			// the code is not an index code
			else {
				// get the formatted symbol
				symbol = NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.SYMBOL, symbol);
			}	
		} catch (Exception e) {
			// can safely ignore the exception
		}
		// If formatting throws, the symbol is kept exactly as passed in.
		this.symbol = symbol;
		this.market = market;
		this.key = ResolvedSymbol.makeKey(this.market, this.symbol);
	}
	
	/**
	 * Reads the same two fields that toJson writes. getString throws JSONException if either field
	 * is missing.
	 */
	public ResolvedSymbol(JSONObject json) throws JSONException {
		// parse the symbol and store the value
		this.symbol = json.getString( SearchType.SYMBOL.getEncodedTypeId() );
		// parse the market and store the value
		this.market = Market.fromEncodedMarketCode( json.getString( SearchType.MARKET.getEncodedTypeId() ) );
		// make the key of the resolved symbol
		this.key = ResolvedSymbol.makeKey(this.market, this.symbol);
	}
	
	/**
	 * Builds the key as market code, "|", symbol, e.g. "<marketCode>|00700". MarketSymbol keys put
	 * the symbol first, so the two formats are not interchangeable.
	 */
	public static String makeKey(Market market, String symbol) {
		// Throws NullPointerException when market is null.
		return new StringBuffer().append(market.getMarketCode()).append("|").append(symbol).toString();
	}
	
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put( SearchType.SYMBOL.getEncodedTypeId(), this.symbol );
		json.put( SearchType.MARKET.getEncodedTypeId(), this.market.getEncodedMarketCode() );
		
		return json;
	}
	
	public String getKey() { return this.key; }
	public String getSymbol() { return this.symbol; }
	public Market getMarket() { return this.market; }
	
}
