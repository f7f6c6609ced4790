package com.evvevik.util;

/**
 * Static checks on stock code strings. Mainland codes use length and first-character tests, and
 * Hong Kong codes use numeric ranges.
 */
public class StockCodeValidator {
	
	public static boolean isShanghaiCode(String code) {
		// Six characters starting with '6', such as "600000". A null code throws.
		return code.length() == 6 && code.charAt(0) == '6';
	}
	
	/**
	 * Six characters with a leading '0' or '3', the Shenzhen A-share ranges. Code must be
	 * non-null.
	 */
	public static boolean isShenzhenCode(String code) {
		return code.length() == 6 && (code.charAt(0) == '0' || code.charAt(0) == '3');
	}
	
	public static boolean isValidHkCode(String code) {
		
		if (code != null) {
			
			int intCode;
			
			try {
				intCode = Integer.valueOf(code);
			}
			catch (NumberFormatException e) {
				// Non-numeric or empty text ends here as false.
				return false;
			}
			
			// Together the ranges cover 1 to 4999 plus 300000 to 309999. For example, "00700"
			// parses to 700 and passes, while "0" fails.
			if ((intCode > 0 && intCode <= 1999) ||
				(intCode >= 2000 && intCode <= 4999) ||
				(intCode >= 300000 && intCode <= 309999)) {
				return true;
			}
			else
				return false;
		}
		else {
			return false;
		}
	}
}
