/*
 * Static checks that classify account codes by length, prefix and numeric range.
 */
package com.evvevik.validation2;

public class AccountCodes
{

	public static boolean isSeries200(String accountCode)
	{
		return (accountCode.length() == 9 && accountCode.indexOf("200") == 0 && accountCode.charAt(3) == '6');
	}

	/**
	 * Length and prefix are checked first, so Integer.valueOf parses only nine-character codes
	 * starting with 100; for example, 100003500 % 1000000 gives 3500, which is in range.
	 */
	public static boolean isSeries100(String accountCode)
	{
		// the last six digits must fall in a valid account range
		return (accountCode.length() == 9 && accountCode.indexOf("100") == 0 && isValidAccountRange(Integer.valueOf(accountCode) % 1000000));
	}

	public static boolean isSixHundredRange(int branchOrBase)
	{
		return (branchOrBase >= 600000 && branchOrBase <= 699999);
	}

	public static boolean isValidAccountRange(int code)
	{
		// Accepts 1 to 4999 or 300000 to 309999.
		return (code > 0 && code <= 1999) || (code >= 2000 && code <= 4999) ||
				(code >= 300000 && code <= 309999);
	}

}
