package com.evvevik.quote.xml;

import com.evvevik.events.EventBus;
import com.evvevik.quote.QuoteField;
import com.evvevik.request.XmlHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reply of code 100011: the stock symbols of one list, handed to the OnMetalListener listeners.
 */
public class WatchlistParser extends XmlHandler {

	private final String key;
	private ArrayList<String> symbols = null;

	public WatchlistParser(InputSource source) {
		this(source, null);
	}

	/**
	 * The key is the value of the request that asked for the list.
	 */
	public WatchlistParser(InputSource source, String key) {
		super(source);
		this.key = key;

		reset();
		parse();
	}

	@Override
	protected void reset() {
		symbols = new ArrayList<String>();
	}

	@Override
	public void setTag(Byte tag) { }

	@Override
	public void cancel() {
		EventBus.getInstance().dispatch(this);
	}

	@Override
	protected void onStartDocument() throws SAXException { }

	@Override
	protected void onEndDocument() throws SAXException { }

	@Override
	protected void onFailure() { }

	@Override
	protected void onElementStart(String uri, String localName, String qName, Attributes attributes) throws SAXException { }

	@Override
	protected void onText(char[] ch, int start, int length) throws UnsupportedEncodingException {
		if (currentElement == QuoteField.SYMBOL) {
			textBuffer.append(ch, start, length);
		}
	}

	@Override
	protected void onElementEnd(String uri, String localName, String qName) throws SAXException {
		if (currentElement == QuoteField.SYMBOL) {
			symbols.add(textBuffer.toString());
		}
	}
}
