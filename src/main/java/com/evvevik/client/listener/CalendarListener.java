package com.evvevik.client.listener;

import com.evvevik.e.f.response.SessionResponse;

/**
 * Receives SessionResponse messages from EventHub.
 */
public interface CalendarListener {

	public void onEvent(SessionResponse event);
}
