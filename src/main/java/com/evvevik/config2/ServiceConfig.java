/*
 * Holds fixed service endpoint addresses and network timeout values as public final fields. Its
 * constructor passes two fixed byte values and a null third argument to the AccessRule
 * constructor.
 */
package com.evvevik.config2;

import com.evvevik.access.AccessRule;

public class ServiceConfig extends AccessRule {
	
	public ServiceConfig() {
		super((byte) 3, (byte) 2, null);
	}	
		
	/**
	 * constants
	 */
	public final String loginUrl = "http://127.0.0.1:18100/XMLServices/User/Login".intern();
	public final String validateUrl = "http://127.0.0.1:18100/Xml/Secure/Validate.ashx".intern();
	public final String logoutUrl = "https://portal.example/XMLServices/User/Logout".intern();
	public final String userTokenUrl = "http://127.0.0.1:18100/XMLServices/User/GetUserToken".intern();
	public final String newsSourceUrl = "http://127.0.0.1:18100/Xml/NamingService/GetNewsSourceByUser.ashx".intern();
	public final String modulesUrl = "https://portal.example/app/tc/Module/GetModulesByUserByProductType".intern();
	public final String timeUrl = "http://127.0.0.1:18100/Xml/StaticInfo/GetTime.ashx".intern();
	public final String b2cBrokerUrl = "https://portal.example/XmlServices/User/B2CMTBroker".intern();
	/**
	 * An empty address, interned like the other addresses.
	 */
	public final String blankUrl = "".intern();
	
	/**
	 * The timeout is thirty seconds. The two millisecond fields below are 60000 ms each, which is
	 * sixty seconds.
	 */
	public final int timeoutSeconds = Integer.valueOf(30);
	
	public final int connectTimeoutMs = Integer.valueOf(60000);
	public final int readTimeoutMs = Integer.valueOf(60000);
}
