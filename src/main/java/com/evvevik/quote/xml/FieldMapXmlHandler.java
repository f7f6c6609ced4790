/*
 * Builds a sorted map from numeric quote symbols to their descriptions while SAX-parsing quote
 * XML, and also captures a search key and a total stock count. Text events go into one of three
 * buffers chosen by the current element, and element-end events turn those buffers into values.
 * The constructor calls reset() before parse() so the map and buffers exist when the callbacks
 * run.
 */
package com.evvevik.quote.xml;

import com.evvevik.events.EventBus;
import com.evvevik.request.XmlHandler;

import java.io.UnsupportedEncodingException;
import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FieldMapXmlHandler extends XmlHandler {

	private StringBuffer keyBuffer = null;
	private StringBuffer valueBuffer = null;
	
	private String currentName = null;
	/**
	 * Stays -1 unless TOTAL_STOCK text parses as an integer, since a parse error is swallowed.
	 */
	private int recordCount = -1;
	private TreeMap<Integer, String> fieldsById = null;
	

	public FieldMapXmlHandler(InputSource source) {
		super(source);

		reset();
		parse();
	}

	@Override
	protected void reset() {
		fieldsById = new TreeMap<Integer, String>();
		keyBuffer = new StringBuffer();
		valueBuffer = new StringBuffer();
	}

	@Override
	public void cancel() {
		EventBus.getInstance().dispatch(this);
	}

	@Override
	protected void onFailure() {
		// After this the buffers are null, so reset() must run again before any SYMBOL or DESP
		// text arrives.
		keyBuffer.setLength(0);
		keyBuffer = null;
		valueBuffer.setLength(0);
		valueBuffer = null;
	}

	@Override
	public void setTag(Byte tag) {
	}

	/*
	 * For SAX Implementation
	 */

	@Override
	protected void onStartDocument() throws SAXException {
	}

	@Override
	protected void onEndDocument() throws SAXException {
	}

	@Override
	protected void onElementStart(String uri, String localName, String qName, Attributes attributes) throws SAXException {
	}

	@Override
	protected void onElementEnd(String uri, String localName, String qName) throws SAXException {
		// Remember the name from the SEARCH_KEY
		switch (currentElement) {
		case SEARCH_KEY:
			currentName = textBuffer.toString();
			break;
		case TOTAL_STOCK:
			try {
				recordCount = Integer.valueOf(textBuffer.toString());
			}
			catch(Exception e){}
			break;
		// A finished QUOTE maps its numeric symbol to its description.
		case QUOTE:
			try {
				// An empty or non-numeric symbol throws and the entry is skipped; a repeated
				// symbol replaces the earlier description.
				fieldsById.put(Integer.valueOf(keyBuffer.toString()), valueBuffer.toString());
			} catch (Exception e) {
			}

			// Cleared even after a skipped entry, so the next QUOTE starts empty.
			keyBuffer.setLength(0);
			valueBuffer.setLength(0);
			break;
		}
	}

	@Override
	protected void onText(char[] ch, int start, int length) throws UnsupportedEncodingException {
		String string = new String(ch, start, length);
		switch (currentElement) {
		case DESP:
			// Encodes the text with the platform default charset, then decodes those bytes as
			// UTF-8.
			String utf8String = new String(string.getBytes(), "UTF-8");
			valueBuffer.append(utf8String);
			break;
		case SYMBOL:
			keyBuffer.append(string);
			break;
		case SEARCH_KEY:
		case TOTAL_STOCK:
			textBuffer.append(string);
			break;
		}
	}
}
