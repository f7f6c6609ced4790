/*
 * Parses a login reply XML into the success flag, broker code, user, ticket, group list, IP and
 * error code, then hands itself to SessionManager.onLoginReply through deliver. Parsing completes
 * inside the constructor, so the getters hold their final values once it returns. The base class
 * buffers each element's text, and endTag converts it according to the element's FieldKey.
 */
package com.evvevik.request.parse;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.dispatch4.SessionManager;
import com.evvevik.request2.XmlResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class GroupListParser extends XmlResponseHandler {
	private Boolean success = null;
	private int code = -1;
	private String user = null;
	private String tgt = null;
	private ArrayList<String> groups = null;
	private String ip = null;
	private Integer errorCode = null;
				
	public GroupListParser(final InputSource source) {
		super(source);
		// init must run before parse because groups stays null until init creates it, and a MODULE
		// end tag appends to it.
		this.init();
		this.parse();
	}

	/**
	 * Unboxes success, which stays null unless an AUTHENTICATE element was parsed; in that case
	 * this throws NullPointerException.
	 */
	public boolean getSuccess() {
		return success;
	}
	
	public int getCode() {
		return code;
	}

	public String getUser() {
		return user;
	}
	
	public String getTgt() {
		return tgt;
	}
	
	public ArrayList<String> getGroups() {
		return groups;
	}
	
	public String getIp() {
		return ip;
	}
	
	public Integer getErrorCode() {
		return errorCode;
	}

	@Override
	protected void init() {
		this.groups = new ArrayList<String>();
	}

	@Override
	protected void startTag(final String uri, final String localName, 
			final String qName, final Attributes attributes) throws SAXException {
		
	}

	@Override
	protected void text(final char[] ch, final int start, final int length) throws UnsupportedEncodingException {
		String value = new String(ch, start, length);
		
		switch(this.state) {
		case MODULE:
		case ERROR:
		case IP:
		case AUTHENTICATE:
		case BROKER:
		case USER:
		case TGT:
			// SAX may deliver one element's text in several chunks, so they are appended here and
			// read only at the end tag.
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
			this.success = "1".equals(this.text.toString());
			break;
		case BROKER:
			String value = this.text.toString();
			try {
				// A non-numeric or empty BROKER text is ignored, leaving code at -1.
				this.code = Integer.valueOf(value);
			} catch (Exception e) {
				
			}
			break;
		case USER:
			this.user = this.text.toString();
			break;
		case TGT:
			this.tgt = this.text.toString();
			break;
		case MODULE:
			// modules arrive as one ":;"-separated list
			String[] group = this.text.toString().split(":;");
			// For the text "a:;b" this adds a and b; several MODULE elements accumulate, and an
			// empty one adds a single empty string.
			Collections.addAll(this.groups, group);
			break;
		case ERROR:
			String errorString = this.text.toString();
			try {
				// On unparseable text errorCode stays null.
				this.errorCode = Integer.valueOf(errorString);
			} catch (Exception e) {
				
			}
			break;
		case IP:
			this.ip = this.text.toString();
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
		SessionManager.getInstance().onLoginReply(this);
	}
}
