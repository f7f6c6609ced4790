package com.evvevik.config2;

import com.evvevik.access.AccessRule;

public class ServiceConfig extends AccessRule {
	
	public ServiceConfig() {
		super((byte) 3, (byte) 2, null);
	}	
		
	/**
	 * constants
	 */
	public final String loginUrl = "https://portal.example/XMLServices/User/Login".intern();
	/**
	 * These are literals, so intern() returns the already pooled instance. They compare equal by
	 * == with the same literal elsewhere.
	 */
	public final String validateUrl = "https://feed.example/Xml/Secure/Validate.ashx".intern();
	public final String logoutUrl = "https://portal.example/XMLServices/User/Logout".intern();
	public final String userTokenUrl = "https://portal.example/XMLServices/User/GetUserToken".intern();
	public final String newsSourceUrl = "https://feed.example/Xml/NamingService/GetNewsSourceByUser.ashx".intern();
	public final String modulesUrl = "https://portal.example/app/tc/Module/GetModulesByUserByProductType".intern();
	public final String timeUrl = "https://feed.example/Xml/StaticInfo/GetTime.ashx".intern();
	public final String b2cBrokerUrl = "https://portal.example/XmlServices/User/B2CMTBroker".intern();
	public final String blankUrl = "".intern();
	
	/**
	 * This timeout is in seconds, unlike the two below, which are in milliseconds. So 30 here
	 * means 30 s, while 60000 means 60 s.
	 */
	public final int timeoutSeconds = Integer.valueOf(30);
	
	public final int connectTimeoutMs = Integer.valueOf(60000);
	public final int readTimeoutMs = Integer.valueOf(60000);
}
