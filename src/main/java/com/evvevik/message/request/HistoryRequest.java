/*
 * Builds request 4220: the session symbol followed by a start date and an end date. One
 * constructor takes both dates; the other derives the start from the end date.
 */
package com.evvevik.message.request;

import com.evvevik.config.AppSettings;
import com.evvevik.config.app.AppSingleton;
import com.evvevik.format.DateFormats;
import com.evvevik.message2.RequestBase;
import com.evvevik.session4.SessionState;

import java.util.Calendar;
import java.util.Date;

public class HistoryRequest extends RequestBase {

	// -------------------
	// C`Tor
	// -------------------

	public HistoryRequest(String date) throws Exception {
		super((short) 4220, false);

		this.params.add(SessionState.getInstance().getSymbol());
		
		// The date must match compactDateFormat or parse throws. The start is that date moved back
		// by pingInterval days, so a pingInterval of 7 gives the day one week earlier.
		Date endDate = DateFormats.compactDateFormat.parse(date);
		Calendar startDate = Calendar.getInstance();
		startDate.setTime(endDate);
		startDate.add(Calendar.DAY_OF_MONTH, (((AppSettings)AppSingleton.getInstance().instance()).pingInterval * -1));

		String start = DateFormats.compactDateFormat.format(startDate.getTime());		
		this.params.add(start);
		this.params.add(date);
		
		super.buildMessage();
	}
	
	public HistoryRequest(String startDate, String endDate) throws Exception {
		super((short) 4220, false);

		this.params.add(SessionState.getInstance().getSymbol());
		this.params.add(startDate);
		this.params.add(endDate);
		
		super.buildMessage();
	}
}
