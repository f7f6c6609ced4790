package com.evvevik.j.request.http;

import com.evvevik.j.settings.AppConfig;
import com.evvevik.j.settings.holder.ConfigHolder;

/**
 * A settings service POST with an XML body; subclasses build body with the append helpers.
 */
public abstract class XmlRequest {

	private final short type;
	protected String body = null;

	protected XmlRequest(short type) {
		this.type = type;
	}

	public short getType() {
		return type;
	}

	/**
	 * The service address of this request type (5 = settings update).
	 */
	public String getUrl() {
		AppConfig config = (AppConfig) ConfigHolder.getInstance().get();
		return config.updateSettingUrl;
	}

	/**
	 * The XML body to post.
	 */
	public String buildUrl() {
		return body;
	}

	protected StringBuffer appendTag(StringBuffer sb, String tag) {
		return sb.append('<').append(tag).append('>');
	}

	protected StringBuffer appendCloseTag(StringBuffer sb, String tag) {
		return sb.append("</").append(tag).append('>');
	}

	protected StringBuffer appendElement(StringBuffer sb, String tag, String value) {
		return appendCloseTag(appendTag(sb, tag).append(escape(value)), tag);
	}

	protected StringBuffer appendTagWithAttribute(StringBuffer sb, String tag, String attribute, String attributeValue) {
		return sb.append('<').append(tag).append(' ').append(attribute).append("=\"").append(escape(attributeValue)).append("\">");
	}

	protected StringBuffer appendElementWithAttribute(StringBuffer sb, String tag, String value, String attribute, String attributeValue) {
		return appendCloseTag(appendTagWithAttribute(sb, tag, attribute, attributeValue).append(escape(value)), tag);
	}

	private static String escape(String value) {
		if (value == null) {
			return "";
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
