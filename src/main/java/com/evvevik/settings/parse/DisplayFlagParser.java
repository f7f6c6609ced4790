/*
 * Turns the text of a SUCCESS element into a boolean and, on process, hands itself to the shared
 * EventDispatcher. The 5 passed to the base parser matches the type SettingsPoster maps to this
 * class.
 */
package com.evvevik.settings.parse;

import com.evvevik.j.dispatch.EventDispatcher;
import com.evvevik.j.request.XmlResponseParser;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DisplayFlagParser extends XmlResponseParser {
	
	/**
	 * Set only when a SUCCESS element ends, so it stays false when no input is parsed.
	 */
	private boolean value				= false;
	
	public DisplayFlagParser (InputSource input,
							  boolean fromCache,
							  int responseCode,
							  boolean isEmpty) {
		super (input, 5, fromCache, responseCode, isEmpty);
	}

	@Override
	public void process () {
		EventDispatcher.getInstance().dispatch(this);
	}

	@Override
	protected void onFinished () {}

	@Override
	protected void onStartElement (String uri, String localName, String name,
			Attributes attributes) throws SAXException {}

	@Override
	protected void onText (char[] ch, int start, int length)
			throws UnsupportedEncodingException {
		
		String chars					= new String (ch, start, length);
		
		switch (currentElement) {
		
		case SUCCESS:
			
			// SAX may split one element's text across several calls, so the chunks are appended.
			text.append (chars);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onEndElement (String uri, String localName, String name)
			throws SAXException {
		
		switch (currentElement) {
		
		case SUCCESS:
			
			// Exact match: "1" gives true, while "0", " 1" or "true" give false.
			value				= "1".equals(text.toString ()) ? true : false;
			break;
		default:
			break;
		}	
	}

	@Override
	protected void onDocumentStart () throws SAXException {}
	@Override
	protected void onDocumentEnd () throws SAXException {}
}
