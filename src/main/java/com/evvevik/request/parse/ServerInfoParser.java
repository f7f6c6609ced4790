/*
 * Collects the text of the TIMEMILLIS, IP and DATE_TIME elements of a server-info XML response
 * into string fields. Parsing runs inside the constructor, so the values are ready as soon as
 * construction returns. text buffers character data only in those three states, and endTag copies
 * the buffer into the matching field. deliver then passes the whole handler to
 * MessageRouter.dispatchQuote.
 */
package com.evvevik.request.parse;

import com.evvevik.dispatch4.MessageRouter;
import com.evvevik.request2.XmlResponseHandler;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ServerInfoParser extends XmlResponseHandler {
	
	/* *************************************************************************
	 * 
	 * Data members
	 * 
	 * *************************************************************************/
	
	private String dateTime = null;
	/**
	 * Kept as the raw element text with no numeric conversion, so a caller that needs a number
	 * must parse it.
	 */
	private String timeMillis = null;
	private String ip = null;
	
	
	public ServerInfoParser(InputSource response) {
		super(response);

		// init runs before parse because parse drives the callbacks that fill the fields.
		init();	
		parse();
	}
	

	@Override
	protected void init() {
	}

	@Override
	public void deliver() {
		MessageRouter.getInstance().dispatchQuote(this);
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
		
		// Character data in any other state is dropped, so text from other elements never reaches
		// the buffer.
		switch (state) {
		case TIMEMILLIS : 
		case IP 		:
		case DATE_TIME 	: text.append(t); break;
		}
	}

	@Override
	protected void endTag(String namespaceURI, String localName,
		      	 		  String qName)
										throws SAXException {
		switch (state) {
		case TIMEMILLIS 	: 	timeMillis = text.toString();
								break;
		case IP 			:	ip = text.toString();
								break;
		case DATE_TIME 		:	dateTime = text.toString();
								break;
		}
	}

	@Override
	protected void release() {
	}

	@Override
	protected void endParse() throws SAXException {
	}


	/**
	 * Returns null when the response had no TIMEMILLIS element, since the field is set only in
	 * endTag.
	 */
	public String getTimeMillis() {
		return timeMillis;
	}


	public String getIp() {
		return ip;
	}
	
}
