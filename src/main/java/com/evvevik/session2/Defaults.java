/*
 * Static string default and its bytes, which are taken once when the class loads.
 */
package com.evvevik.session2;

public class Defaults {

	public static String emptyString = "";
	public static byte[] emptyBytes = Defaults.emptyString.getBytes();
	
}
