/*
 * Tests an int flag value: three helpers each check one bit (2048, 1024 or 512), and isBasicType
 * accepts only 0, 128 or 256 exactly.
 */
package com.evvevik.validation;

public class OrderFlags {
	
	public static boolean hasBit2048(int flags) {
		
		return (flags & 2048) == 2048;
	}
	
	public static boolean hasBit1024(int flags) {
		
		return (flags & 1024) == 1024;
	}
	
	public static boolean hasBit512(int flags) {
		
		return (flags & 512) == 512;
	}
	
	public static boolean isBasicType(int flags) {
		
		// Any extra bit fails the test, so 257 is not basic.
		return flags == 0 || flags == 128 || flags == 256;
	}
	
}
