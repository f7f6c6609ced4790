/*
 * Where a watchlist lives, stored in JSON as the Sha256.sha256Hex string of the constant's numeric
 * code.
 */
package com.evvevik.magictrader.cn.common.watchlist.types;

import com.evvevik.security.hash.sha.Sha256;

public enum WatchlistSource {

	LOCAL(2),
	BACKEND(3),
	UNKNOWN(-1);
	
	private final int code;
	
	private WatchlistSource(int code){
		this.code = code;
		
	}
	
	public String toCodeString(){
		return Sha256.sha256Hex(String.valueOf(code).getBytes());
	}
	
	/**
	 * Hashes each constant's code and compares it with the input; unmatched or null input gives
	 * UNKNOWN.
	 */
	public static WatchlistSource fromCodeString(String str){
		for (WatchlistSource s : WatchlistSource.values()){
			if (Sha256.sha256Hex(String.valueOf(s.code).getBytes()).equals(str)){
				return s;
			}
		}
		
		return UNKNOWN;
	}
	
}
