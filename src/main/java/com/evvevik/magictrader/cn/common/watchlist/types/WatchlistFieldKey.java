/*
 * Names the fields of a watchlist's JSON form. Each constant's numeric code becomes its key string
 * through Sha256.sha256Hex, so changing a code changes the stored key.
 */
package com.evvevik.magictrader.cn.common.watchlist.types;

import com.evvevik.security.hash.sha.Sha256;

public enum WatchlistFieldKey {

	SYMBOL(1),
	MARKET(2),
	WATCHLIST_NAME(3),
	WATCHLIST_ID(4),
	WATCHLIST_TYPE(5),
	WATCHLIST_ITEM(6),
	TAG(7),
	TAG_LIST_ITEM(8), WATCHLIST_ALL_MARKET_POS(9), WATCHLIST_MARKET_POS(10),
	UNKNOWN(-1);

	private final int code;

	private WatchlistFieldKey(int code){
		this.code = code;
	}

	// Encoded form of the code, used as a JSON key.
	public String toCodeString(){
		return Sha256.sha256Hex(String.valueOf(code).getBytes());
	}

}
