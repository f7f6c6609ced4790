/*
 * Record pairing the inherited StockInfo header with quotes kept in ascending id order.
 */
package com.evvevik.model.quote;

import java.util.TreeMap;

public class StockContainer extends BaseRecord {

	private TreeMap<Integer, StockQuote> stockMap = null;

	public final void setStockMap(TreeMap<Integer, StockQuote> map) {
		this.stockMap = map;
	}
}
