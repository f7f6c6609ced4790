/*
 * Receives SixFieldMessage messages from Dispatcher.dispatchReport.
 */
package com.evvevik.listener;

import com.evvevik.messages.SixFieldMessage;

public interface ReportListener {
	
    public void onReport(SixFieldMessage message);

}
