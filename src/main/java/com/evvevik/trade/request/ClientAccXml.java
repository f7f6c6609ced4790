/*
 * Wraps a client account code string in one XML element named after the client account code field.
 */
package com.evvevik.trade.request;

import com.evvevik.fields.ResponseField;

public class ClientAccXml {

	private String content = null;
	
	public ClientAccXml(String content) {
		this.content = content;
	}

	// wraps the content in a client account code element
	public byte[] toXmlBytes() {
		StringBuffer sb = new StringBuffer();
		sb.append("<").append(ResponseField.CLIENT_ACC_CODE.getText()).append(">").append(content);
		sb.append("<").append("/").append(ResponseField.CLIENT_ACC_CODE.getText()).append(">");
		// The bytes use the platform default charset, and a null content appears as the text
		// "null" between the tags.
		return sb.toString().getBytes();
	}

	public byte[] toBytes() {
		return toXmlBytes();
	}
}
