/*
 * Decides whether the service reports itself up, using a single MAINTENANCE element of an XML
 * status response. text buffers that element's characters and endTag compares them with "UP". The
 * result stays in the up field of the handler passed to dispatchTick.
 */
package com.evvevik.request.parse;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.dispatch4.MessageRouter;
import com.evvevik.request2.XmlResponseHandler;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads the MAINTENANCE element while the constructor runs. deliver then hands this handler to
 * MessageRouter.dispatchTick.
 */
public class StatusParser extends XmlResponseHandler {

	/**
	 * Stays false unless a MAINTENANCE element is parsed.
	 */
	private boolean up = false;
	
	public StatusParser(InputSource response) {
		super(response);
		
		init();
		parse();
	}

	@Override
	protected void init() {
	}

	@Override
	public void deliver() throws LibraryNotLoadedException {
		MessageRouter.getInstance().dispatchTick(this);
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
		case MAINTENANCE 	: text.append(t); break;
		}
	}

	@Override
	protected void endTag(String namespaceURI, String localName,
		      	 		  String qName)
										throws SAXException {
		switch (state) {
		// The match is exact and case-sensitive: "UP" gives true, while "up", " UP" or "DOWN" give
		// false.
		case MAINTENANCE 	: up = "UP".equals(text.toString());
		}
	}

	@Override
	protected void release() {
	}

	@Override
	protected void endParse() throws SAXException {
		
	}
}
