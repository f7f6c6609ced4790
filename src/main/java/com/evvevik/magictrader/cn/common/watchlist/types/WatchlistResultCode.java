/*
 * Outcomes reported for watchlist operations, ranging from success through instrument, capacity
 * and HTTP failures.
 */
package com.evvevik.magictrader.cn.common.watchlist.types;

public enum WatchlistResultCode {
	
	SUCCESS,
	INVALID_INSTRUMENT,
	DUPLICATE_INSTRUMENT,
	INSTRUMENT_NOT_EXIST,
	WATCHLIST_IS_FULL,
	WATCHLIST_NOT_EXIST,
	MAX_WATCHLIST_NUM_IS_REACHED,
	HTTP_TIMEOUT,
	HTTP_ERROR,
	UNKNOWN
}
