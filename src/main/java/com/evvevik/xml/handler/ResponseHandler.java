/*
 * Collects the text of the client account code and email elements from a SAX response into two
 * fields, then passes this handler to the shared event dispatcher when process is called.
 */
package com.evvevik.xml.handler;

import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.feed.BaseXmlHandler;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ResponseHandler extends BaseXmlHandler {

	private String clientAccCode = null;
	private String email = null;

	public ResponseHandler(InputSource inputSource) {
		super(inputSource);
	}

	@Override
	protected void onDocumentStart() throws SAXException {

	}

	@Override
	protected void onDocumentEnd() throws SAXException {

	}

	@Override
	protected void onStartElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
	}

	@Override
	protected void onCharacters(char[] chars, int start, int length) throws UnsupportedEncodingException {
		String value = new String(chars, start, length);
		// A SAX parser may split one element's text over several calls, so pieces are appended
		// rather than assigned.
		textBuffer.append(value);
	}

	@Override
	protected void onEndElement(String uri, String localName, String qName) throws SAXException {
		String elementText = textBuffer.toString();
		// Text of any other tag is ignored; a tag that never appears leaves its field null.
		switch (currentTag) {
			case CLIENT_ACC_CODE:
				clientAccCode = elementText;
				break;
			case EMAIL:
				email = elementText;
				break;
			default:
				break;
		}
	}

	@Override
	protected void releaseResources() {
	}

	@Override
	public void process() {
		// Fields stay null unless parsing has run before this call.
		EventDispatcher.getInstance().dispatchAccount(this);
	}

}
