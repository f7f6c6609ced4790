/*
 * Callback for PagedRecordParser responses from dispatchPosition and from dispatchPagedRecord.
 */
package com.evvevik.listeners;

import com.evvevik.xml.response.PagedRecordParser;

public interface PositionHandler {
	void onPosition(PagedRecordParser response);
}
