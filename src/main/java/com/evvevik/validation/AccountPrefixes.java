/*
 * Checks an account number's first character. The number must be exactly six characters long: '6'
 * is one type, and '3' or '0' is the other. A null argument throws.
 */
package com.evvevik.validation;

public class AccountPrefixes {
	
	public static boolean isType6Account(String accountNo) {
		
		return accountNo.length() == 6 && accountNo.charAt(0) == '6';
	}
	
	public static boolean isType3or0Account(String accountNo) {
		
		return accountNo.length() == 6 && (accountNo.charAt(0) == '3' || accountNo.charAt(0) == '0');
	}
	
}
