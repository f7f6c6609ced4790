/*
 * Builds a login request as an XML message. It carries the client account code, password,
 * connection type code, a yes/no flag for logging the login with its remark, and the caller's IP
 * address.
 */
package com.evvevik.trade.request;

import com.evvevik.session.ClientConfig;
import com.evvevik.fields.ResponseField;
import com.evvevik.feed.XmlMessage;
import com.evvevik.trading.codes.ConnectionType;

public class LoginRequest extends XmlMessage {
	
	public LoginRequest(
			ConnectionType connectionType,
			String clientAccCode,
			String password,
			boolean logLogin,
			String logLoginRemark,
			String ipAddress
	) {
		super((short) 1101, ClientConfig.getInstance().getLanguage());
		
		// A null connection type defaults to INTERNET, so getCode always has an object to call.
		connectionType = connectionType == null ? ConnectionType.INTERNET : connectionType;
		this.fields.put(ResponseField.TYPE, connectionType.getCode());
		this.fields.put(ResponseField.CLIENT_ACC_CODE, clientAccCode);
		this.fields.put(ResponseField.PWD, password);
		this.fields.put(ResponseField.LOG_LOGIN, logLogin ? "Y" : "N");
		this.fields.put(ResponseField.LOG_LOGIN_REMARK, logLoginRemark);
		this.fields.put(ResponseField.IP_ADDRESS, ipAddress);
	}

}
