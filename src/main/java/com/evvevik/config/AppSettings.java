/*
 * Holds fixed connection, retry, timeout and credential values as final fields, and passes two
 * byte values, a package name and the number 236 to the AccessRule constructor.
 */
package com.evvevik.config;

import com.evvevik.access.AccessRule;

public class AppSettings extends AccessRule {
	
	public final String host = "127.0.0.1".intern();
	/**
	 * Integer.valueOf boxes the literal and it is unboxed straight back into the int field, so
	 * each field holds exactly its literal.
	 */
	public final int port = Integer.valueOf(18600);
	public final int backupPort = Integer.valueOf(10960);
	
	public final byte[] pinBytes = "1234".getBytes();
	
	public final int maxAttempts = Integer.valueOf(10);
	public final int retryCount = Integer.valueOf(10);
	public final int connectTimeout = Integer.valueOf(60000);
	public final int pingInterval = Integer.valueOf(90);
	
	public final String defaultPassword = "000000".intern();
	
	//Configuration settings
	public AppSettings() {
		super((byte) 2, 
				(byte) 2, 
					"com.evvevik.cwsi.cn.mtrader.activity", 
						236);
	}
	
}
