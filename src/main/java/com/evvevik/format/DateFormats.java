/*
 * Shares one formatter that writes a date as eight digits: year, month, then day.
 */
package com.evvevik.format;

import java.text.SimpleDateFormat;

public class DateFormats {

	public static final SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
	
}
