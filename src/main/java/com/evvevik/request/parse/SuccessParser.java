/*
 * Reads a SUCCESS flag from an XML response during construction. On delivery it hands itself to
 * SessionManager.onSuccess, where the result can be read through isSuccess.
 */
package com.evvevik.request.parse;

import com.evvevik.dispatch4.SessionManager;
import com.evvevik.request2.XmlResponseHandler;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SuccessParser extends XmlResponseHandler {

	/**
	 * Boxed, so it stays null until a SUCCESS element closes.
	 */
	private Boolean success = null;
	
	public SuccessParser(InputSource response) {
		super(response);

		init();
		parse();
	}
	
	@Override
	protected void init() {
	}

	@Override
	public void deliver() {
		SessionManager.getInstance().onSuccess(this);
	}
	
	@Override
	protected void beginParse() throws SAXException {
	}

	@Override
	protected void startTag(String namespaceURI, String localName,
							String qName, Attributes attributes)
													throws SAXException {
	}

	@Override
	protected void text(char[] ch, int start, int length)
												throws UnsupportedEncodingException {
		String t = new String(ch, start, length);
		
		switch (state) {
		case SUCCESS : text.append(t);
		}
	}

	@Override
	protected void endTag(String namespaceURI, String localName,
		      	 		  String qName)
										throws SAXException {
		switch (state) {
		// Only the exact text "1" counts as success, so "0", "true" or "01" all give false.
		case SUCCESS : success = "1".equals(text.toString());
		}
	}

	@Override
	protected void release() {
	}

	@Override
	protected void endParse() throws SAXException {
	}

	/**
	 * Unboxes the field, so it throws NullPointerException when the response contained no SUCCESS
	 * element.
	 */
	public boolean isSuccess() {
		return success;
	}
	
}
