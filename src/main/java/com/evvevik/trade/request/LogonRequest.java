/*
 * Builds a user logon as an XML message. It mirrors the login request but identifies the caller by
 * user code and adds a session id field.
 */
package com.evvevik.trade.request;

import com.evvevik.session.ClientConfig;
import com.evvevik.fields.ResponseField;
import com.evvevik.feed.XmlMessage;
import com.evvevik.trading.codes.ConnectionType;

public class LogonRequest extends XmlMessage {
	
	public LogonRequest(
			ConnectionType connectionType,
			String userCode,
			String password,
			boolean logLogin,
			String logLoginRemark,
			String ipAddress
	) {
		super((short) 1104, ClientConfig.getInstance().getLanguage());
		
		connectionType = connectionType == null ? ConnectionType.INTERNET : connectionType;
		this.fields.put(ResponseField.TYPE, connectionType.getCode());
		this.fields.put(ResponseField.USER_CODE, userCode);
		this.fields.put(ResponseField.PWD, password);
		this.fields.put(ResponseField.LOG_LOGIN, logLogin ? "Y" : "N");
		this.fields.put(ResponseField.LOG_LOGIN_REMARK, logLoginRemark);
		this.fields.put(ResponseField.IP_ADDRESS, ipAddress);
		// The session id field is filled with the host from the shared configuration, not with a
		// value from the caller.
		this.fields.put(ResponseField.SESSION_ID, ClientConfig.getInstance().getHost());
	}

}
