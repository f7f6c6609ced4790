/*
 * Builds a login password change as an XML message. It holds the old and new passwords, the
 * caller's IP address and a connection type code.
 */
package com.evvevik.trade.request;

import com.evvevik.session.ClientConfig;
import com.evvevik.fields.ResponseField;
import com.evvevik.feed.XmlMessage;
import com.evvevik.trading.codes.ConnectionType;

public class ChangeLoginPasswordRequest extends XmlMessage {
	
	public ChangeLoginPasswordRequest(ConnectionType connectionType, String oldPassword, String newPassword, String ipAddress) {
		super((short) 1401, ClientConfig.getInstance().getLanguage());
		this.fields.put(ResponseField.OLD_PWD, oldPassword);
		this.fields.put(ResponseField.NEW_PWD, newPassword);
		this.fields.put(ResponseField.IP_ADDRESS, ipAddress);
		// A null connection type falls back to INTERNET, so getCode is never called on null.
		connectionType = connectionType == null ? ConnectionType.INTERNET : connectionType; 
		this.fields.put(ResponseField.TYPE, connectionType.getCode());
	}

}
