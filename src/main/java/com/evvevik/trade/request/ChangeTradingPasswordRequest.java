/*
 * Builds a trading password change as an XML message. It has the same old password, new password,
 * IP and connection type fields as the login password change, and then deletes whatever the parent
 * constructor placed under the client account code key.
 */
package com.evvevik.trade.request;

import com.evvevik.session.ClientConfig;
import com.evvevik.fields.ResponseField;
import com.evvevik.feed.XmlMessage;
import com.evvevik.trading.codes.ConnectionType;

public class ChangeTradingPasswordRequest extends XmlMessage {
	
	public ChangeTradingPasswordRequest(ConnectionType connectionType, String oldPassword, String newPassword, String ipAddress) {
		super((short) 1407, ClientConfig.getInstance().getLanguage());
		this.fields.put(ResponseField.OLD_PWD, oldPassword);
		this.fields.put(ResponseField.NEW_PWD, newPassword);
		this.fields.put(ResponseField.IP_ADDRESS, ipAddress);
		
		// A null connection type defaults to INTERNET before its code is read.
		connectionType = connectionType == null ? ConnectionType.INTERNET : connectionType;  
		this.fields.put(ResponseField.TYPE, connectionType.getCode());
		
		// this request is sent without a client account code
		this.fields.remove(ResponseField.CLIENT_ACC_CODE);
	}

}
