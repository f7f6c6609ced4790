/*
 * Turns a paged quote-list XML stream into a list of Holding objects through SAX callbacks, and
 * parsing starts as soon as the constructor runs. Text for the recognised elements is collected in
 * the inherited textBuffer. When an element closes, that text is converted and stored either on
 * the entry being built or in the page counters. An entry is created when a QUOTE element opens
 * and is added to the list when it closes.
 */
package com.evvevik.quote.xml;

import com.evvevik.events.EventBus;
import com.evvevik.quote.QuoteField;
import com.evvevik.quote.model.Holding;
import com.evvevik.request.XmlHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class QuoteListParser extends XmlHandler {

	private ArrayList<Holding> entries;
	private Holding currentEntry;
	private int page;
	private int pageSize;
	private int totalRecords;
	private String lastUpdate = null;

	public QuoteListParser(InputSource src) {
		super(src);
		// The list must exist before parse runs, because parse drives the callbacks that add to
		// it.
		reset();
		parse();
	}
	
	@Override
	protected void reset() {
		entries = new ArrayList<Holding>();
	}

	@Override
	protected void onStartDocument() throws SAXException {

	}

	@Override
	protected void onEndDocument() throws SAXException {

	}

	@Override
	protected void onElementStart(String uri, String localName, String name,
			Attributes attributes) throws SAXException {

		// each QUOTE element starts a new entry
		if (currentElement == QuoteField.QUOTE) {
			// The field setters write to this object, so field text that ends before the first
			// QUOTE opens finds currentEntry null.
			currentEntry = new Holding();
		}

	}

	@Override
	protected void onText(char[] ch, int start, int length)	throws UnsupportedEncodingException {
		String text = new String(ch, start, length);
		switch (currentElement) {
			case SYMBOL:
			case LAST:
			case CHANGE:
			case PCT_CHANGE:
			case QUOTE:
			case LAST_UPDATE:
			case PAGE:
			case PAGE_SIZE:
			case TOTAL_RECORD:
				// Appending joins text that SAX delivers in several chunks for one element into a
				// single value.
				textBuffer.append(text);
				break;
			case DESP:
				// re-decode the description bytes as UTF-8
				String desp = new String(text.getBytes(), "UTF-8");
				textBuffer.append(desp);
				break;
		}
	}

	@Override
	protected void onElementEnd(String uri, String localName, String name)throws SAXException {
		switch (currentElement) {
			case SYMBOL:
				currentEntry.setCode(textBuffer.toString());
				break;
			case DESP:
				currentEntry.setSide(textBuffer.toString());
				break;
			case LAST:
				// Float.valueOf throws NumberFormatException from this callback when the text is
				// empty or not numeric.
				currentEntry.setPrice(Float.valueOf(textBuffer.toString()));
				break;
			case CHANGE:
				currentEntry.setQuantity(Float.valueOf(textBuffer.toString()));
				break;
			case PCT_CHANGE:
				currentEntry.setCost(Float.valueOf(textBuffer.toString()));
				break;
			case QUOTE:
				// The entry is added only at the closing tag, so all of its fields have been set
				// first.
				entries.add(currentEntry);
				break;
			case LAST_UPDATE:
				lastUpdate = textBuffer.toString(); 
				break;
			case PAGE:			
				// For example, "3" gives 3, but "3.0" or an empty element throws
				// NumberFormatException.
				page = Integer.parseInt(textBuffer.toString()); 
				break;
			case PAGE_SIZE:			
				pageSize = Integer.parseInt(textBuffer.toString()); 
				break;
			case TOTAL_RECORD:			
				totalRecords = Integer.parseInt(textBuffer.toString()); 
				break;
			default:
				break;
		}
	}

	@Override
	public void setTag(Byte id) {
		
	}

	@Override
	protected void onFailure() {
		
	}

	@Override
	public void cancel() {
				
		// The parser publishes itself as the event.
		EventBus.getInstance().dispatch(this);		
	}

}
