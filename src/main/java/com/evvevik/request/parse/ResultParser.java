/*
 * Parses a login result XML into the success flag, broker code, user, token and a time value, then
 * hands itself to SessionManager.processLogin through deliver. Parsing runs to completion inside
 * the constructor, so the getters are final once it returns. Fields whose elements are absent keep
 * their defaults.
 */
package com.evvevik.request.parse;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.dispatch4.SessionManager;
import com.evvevik.request2.XmlResponseHandler;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ResultParser extends XmlResponseHandler {
	/**
	 * Defaults to false, so a missing AUTHENTICATE element reads as failure.
	 */
	private boolean success = false;
	private int code = -1;
	private String user = null;
	private String token = null;	
	private String timeMillis = null;
				
	public ResultParser(final InputSource source) {
		super(source);
		this.init();
		this.parse();
	}

	public int getCode() {
		return code;
	}

	public String getUser() {
		return user;
	}
	
	public String getToken() {
		return token;
	}

	public boolean isSuccess() {
		return success;
	}

	@Override
	protected void init() {
	}

	@Override
	protected void startTag(final String uri, final String localName, 
			final String qName, final Attributes attributes) throws SAXException {
		
	}

	@Override
	protected void text(final char[] ch, final int start, final int length) throws UnsupportedEncodingException {
		String value = new String(ch, start, length);
		
		switch(this.state) {
		case AUTHENTICATE:
		case BROKER:
		case USER:
		case TOKEN:
		case TIMEMILLIS:
			// The chunks of one element's text are joined here and converted only when the element
			// ends.
			this.text.append(value);
			break;
		default:
			break;
		}				
	}

	@Override
	protected void endTag(final String uri, final String localName, 
			final String qName) throws SAXException {
		
		switch(this.state) {
		case AUTHENTICATE:
			// Only the exact text "1" counts as success; "true" or " 1" gives false.
			this.success = "1".equals(this.text.toString());
			break;
		case BROKER:
			String value = this.text.toString();
			try {
				// Non-numeric BROKER text is ignored, and code keeps -1.
				this.code = Integer.valueOf(value);
			} catch (Exception e) {
				
			}
			break;
		case USER:
			this.user = this.text.toString();
			break;
		case TOKEN:
			this.token = this.text.toString();
			break;
		case TIMEMILLIS:
			// Kept as the raw text, with no number conversion.
			this.timeMillis = this.text.toString();
			break;
		default :
			break;
		}		
	}

	@Override
	protected void release() {

	}

	@Override
	protected void beginParse() throws SAXException {

	}

	@Override
	protected void endParse() throws SAXException {

	}
	
	@Override
	public void deliver() throws LibraryNotLoadedException {
		SessionManager.getInstance().processLogin(this);
	}

	public String getTimeMillis() {
		return timeMillis;
	}

}
