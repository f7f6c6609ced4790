/*
 * Parses an XML stream of stock entries into a list of Alias objects. Each S element starts a new
 * Alias, C and D text becomes its alias and target when those elements end, and the Alias is
 * stored when S ends. TOTAL_SECTOR text sets a sector count.
 */
package com.evvevik.quote.xml;

import com.evvevik.events.EventBus;
import com.evvevik.quote.QuoteField;
import com.evvevik.quote.model.Alias;
import com.evvevik.request.XmlHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class QuoteListHandler extends XmlHandler {

	/**
	 * Stays -1 until a TOTAL_SECTOR element parses as an integer; unparseable text leaves the
	 * previous value.
	 */
	private int totalSectors = -1;

	private ArrayList<Alias> stocks = null;
	private Alias currentStock = null;

	/**
	 * Parsing runs inside the constructor, so reset must create the list before parse fires any
	 * element callbacks.
	 */
	public QuoteListHandler(InputSource src) {
		
		super(src);

		// reset data objects;
		this.reset();
		
		// start parsing
		this.parse();
	}
	
	@Override
	protected void reset() {
		this.stocks = new ArrayList<Alias>();
	}
	
	@Override
	public void cancel() {
		// Cancelling publishes this handler itself on the event bus.
		EventBus.getInstance().dispatch(this);
	}

	@Override
	protected void onStartDocument() throws SAXException { }

	@Override
	protected void onEndDocument() throws SAXException { }

	@Override
	protected void onFailure() {  }

	@Override
	protected void onElementStart(String uri, String localName, String name, Attributes attributes) throws SAXException {
		
		if (this.currentElement == QuoteField.S) {
			
			currentStock = new Alias();
		}
	}

	@Override
	protected void onText(char[] ch, int start, int length) throws UnsupportedEncodingException {
		
		String text = new String(ch, start, length);
		
		switch (currentElement)
		{
			case C		: 
			case TOTAL_SECTOR:
				textBuffer.append(text);
				break;
				
			case D:
				// Text is re-encoded with the platform default charset, and those bytes are
				// decoded as UTF-8.
				text = new String(text.getBytes(), "UTF-8");
				textBuffer.append(text);
				break;
		}
	}

	@Override
	protected void onElementEnd(String uri, String localName, String qName) throws SAXException {
		
		switch (currentElement)
		{
			case S:
				stocks.add(currentStock);
				break;
				
			case C:
				currentStock.setAlias(this.textBuffer.toString());
				break;
				
			case D:
				currentStock.setTarget(this.textBuffer.toString());
				break;
				
			case TOTAL_SECTOR:
				try {
					totalSectors = Integer.valueOf(this.textBuffer.toString());
				} catch (Exception e) {
				}
		}
	}

	@Override
	public void setTag(Byte id) {
		
	}
	
	

}
