/*
 * Session lifecycle callbacks from SessionDispatcher; onLogon runs after Session is filled, and
 * onRecovery runs after Session is reset.
 */
package com.evvevik.listeners;

import com.evvevik.xml.response.FieldMappingParser;
import com.evvevik.xml.response.ResponseParser;

public interface SessionHandler {
	void onSessionStart();
	void onLogon(ResponseParser session);
	void onRecovery(FieldMappingParser error);
	void onUpdate(ResponseParser session);
	void onError(FieldMappingParser error);
	void onLogout(ResponseParser session);
}
