package com.evvevik.quote.xml.parser;

import com.evvevik.events.EventBus;
import com.evvevik.quote.QuoteField;
import com.evvevik.quote.model.Curve;
import com.evvevik.request.XmlHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses entries keyed by their ID, each holding rows of price/spread pairs.
 */
public class MarketQuoteXmlHandler extends XmlHandler {
	private StringBuffer keyBuffer = null;
	private StringBuffer firstValueBuffer = null;
	private StringBuffer secondValueBuffer = null;
	private HashMap<String, Curve> entries = null;
	private Curve currentEntry = null;
	private final String feedName;
	
	
	public MarketQuoteXmlHandler (InputSource stream, String feedName) {
		
		super(stream);
		// The map and buffers must exist before parse() runs, because the parse callbacks append
		// to them.
		reset();
		this.feedName = feedName;
		parse();
	}
	
	@Override
	protected void onStartDocument() throws SAXException { }

	@Override
	protected void onEndDocument() throws SAXException { }

	@Override
	protected void onFailure() { }

	@Override
	protected void onElementStart(String uri, String localName, String name, Attributes atts) throws SAXException {
		
		switch (currentElement) {
			case TYPE:
				currentEntry = new Curve(); break;
			default:
				break;
		}
	}
	
	@Override
	protected void reset () {
			
		entries = new HashMap<String, Curve>();
		keyBuffer = new StringBuffer();
		firstValueBuffer = new StringBuffer();
		secondValueBuffer = new StringBuffer();
	}
	
	@Override
	protected void onText(char[] ch, int start, int length) throws UnsupportedEncodingException {
		// One element's text may arrive over several calls, so it is appended, not assigned.
		String value = new String(ch, start, length);
		
		switch (currentElement) {
			case ID:
				keyBuffer.append(value); break;
			case PRICE:
				firstValueBuffer.append(value); break;
			case SPREAD:
				secondValueBuffer.append(value); break;
			default:
				break;
		}
	}
	
	@Override
	protected void onElementEnd (String uri, String localName, String name) throws SAXException {
		
		switch (currentElement) {
			case TYPE:
				// A later entry with the same ID replaces the earlier one.
				entries.put(keyBuffer.toString(), currentEntry);
				keyBuffer.setLength(0);
				break;
			case ROW:
				try {
					// A row whose price or spread text is empty or not a number is dropped without
					// error; both buffers are still cleared so the next row starts empty.
					currentEntry.add(Float.valueOf(firstValueBuffer.toString()), Float.valueOf(secondValueBuffer.toString()));
				} catch (Exception e) {}
				firstValueBuffer.setLength(0);
				secondValueBuffer.setLength(0);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void cancel() {
		
		EventBus.getInstance().dispatch(this);	
	}

	@Override
	public void setTag(Byte tag) { }

	public HashMap<String, Curve> getEntries() {
		
		return entries;
	}
	
	public String getFeedName() {
		
		return feedName;
	}
	
	/**
	 * The spread tables by spread type, as getEntries.
	 */
	public HashMap<String, Curve> getSpreadTables() {
		
		return entries;
	}
}
