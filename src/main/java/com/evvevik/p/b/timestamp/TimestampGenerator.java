/*
 * Singleton that formats the current local time as a 17-digit yyyyMMddHHmmssSSS string, so values
 * from one time zone sort by time as text.
 */
package com.evvevik.p.b.timestamp;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimestampGenerator {
	private static final TimestampGenerator instance = new TimestampGenerator();
	public static final TimestampGenerator getInstance() { return instance; }
	
	private TimestampGenerator() {}
	
	public synchronized String currentTimestamp() {
		// A new formatter is made per call because SimpleDateFormat keeps mutable state while
		// formatting.
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		return f.format(Calendar.getInstance().getTime());
	}
}
