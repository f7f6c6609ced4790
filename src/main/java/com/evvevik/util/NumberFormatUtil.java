package com.evvevik.util;

/**
 * Strips every comma from a string, so "1,234,567" becomes "1234567". A null input throws.
 */
public class NumberFormatUtil {
    
    public final static String removeCommas(String input) {
    	return input.replace(",", "");
    }
    
    private final static char[] suffixes = {
    		'K', 'M', 'B', 'T',
    };
}
