/*
 * Extracts volume and turnover figures for two stock-connect quote inputs from a SAX stream. A
 * quote element's Input attribute selects which of two flags is raised. While a flag is raised,
 * text under volume and turnover elements is collected into the inherited text buffer, and the
 * element-end handler copies it into the matching pair of fields. Closing the quote element lowers
 * the flag again. Parsing starts inside the constructor.
 */
package com.evvevik.quote.xml;

import com.evvevik.events.EventBus;
import com.evvevik.quote.QuoteField;
import com.evvevik.request.XmlHandler;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class StockConnectHandler extends XmlHandler {

	private String shVolume = null;
	private String shTurnover = null;
	private String szVolume = null;
	private String szTurnover = null;
	
	private boolean shConnected = false;
	private boolean szConnected = false;

	public StockConnectHandler(InputSource source) {
		super(source);
		this.reset();
		this.parse();
	}
	
	@Override
	protected void onElementStart(String uri, String localName,
			String qName, Attributes atts) throws SAXException {
		if (currentElement == QuoteField.STOCK_QUOTE) {
			// Both flags are recomputed at each quote start, and one Input value can match at most
			// one code, so any other Input lowers both; for example, "CSCSHQ.HK" gives shConnected
			// true and szConnected false.
			shConnected = "CSCSHQ.HK".equals(atts.getValue("Input"));
			szConnected = "CSCSZQ.HK".equals(atts.getValue("Input"));
		}
	}

	@Override
	public void cancel() {
		// Cancelling dispatches this handler itself on the event bus.
		EventBus.getInstance().dispatch(this);
	}

	@Override
	protected void onText(char[] chars, int start, int length)
			throws UnsupportedEncodingException {
		
		String str = new String(chars, start, length);
		
		// Text outside a selected quote is dropped.
		if (!shConnected && !szConnected) {
			return;
		}
		
		if ((currentElement == QuoteField.VOLUME)
				|| (currentElement == QuoteField.TURNOVER)) {
			
			textBuffer.append(str);
			
		} 
	}
	
	@Override
	protected void onElementEnd(String uri, String localName,
			String qName) throws SAXException {
		
		// The flags are never both true, so at most one branch stores values for a closing
		// element.
		if (shConnected) {

			if (currentElement == QuoteField.STOCK_QUOTE) {
				
				if (shConnected) {
					shConnected = false; 
				} 

			} else if (currentElement == QuoteField.VOLUME) {
				
				shVolume = textBuffer.toString();
				
			} else if (currentElement == QuoteField.TURNOVER) {
				
				shTurnover = textBuffer.toString();
				
			}
			
		} else if (szConnected) {

			if (currentElement == QuoteField.STOCK_QUOTE) {
				
				if (szConnected) {
					szConnected = false; 
				}
				
			} else if (currentElement == QuoteField.VOLUME) {
				
				szVolume = textBuffer.toString();
				
			} else if (currentElement == QuoteField.TURNOVER) {
				
				szTurnover = textBuffer.toString();
				
			}
			
		} 
		
		
	}
	
	@Override
	protected void reset() {
		
	}

	@Override
	public void setTag(Byte tag) {
		
	}

	@Override
	protected void onFailure() {
		
	}

	@Override
	protected void onStartDocument() throws SAXException {
		
	}

	@Override
	protected void onEndDocument() throws SAXException {
		
	}

	@Override
	public void endDocument() {
		
	}

}
