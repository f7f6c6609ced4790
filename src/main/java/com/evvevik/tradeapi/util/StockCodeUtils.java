package com.evvevik.tradeapi.util;

/**
 * Tells the mainland exchange of an A-share code by its first digit: Shanghai codes start with
 * 6, Shenzhen codes with 0 or 3.
 */
public class StockCodeUtils {

	public static boolean isShanghai(String stockCode) {
		return stockCode != null && stockCode.length() == 6 && stockCode.startsWith("6");
	}

	public static boolean isShenzhen(String stockCode) {
		return stockCode != null && stockCode.length() == 6 && (stockCode.startsWith("0") || stockCode.startsWith("3"));
	}
}
