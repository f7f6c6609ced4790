/*
 * Gathers an order-confirmation XML response from SAX callbacks: character text accumulates in
 * textBuffer, each NAME's text becomes the key for the next AMT text, and a CHARGE outside a
 * CHARGES block is kept on its own. process passes the handler itself to the event dispatcher.
 */
package com.evvevik.xml.handler;

import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.feed.BaseXmlHandler;
import com.evvevik.fields.ResponseField;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class OrderConfirmXmlHandler extends BaseXmlHandler implements com.evvevik.trading.event.OrderConfirmResponse {
	
	/**
	 * Repeated keys keep only the last AMT text.
	 */
	private HashMap<String, String> values = new HashMap<String, String>();
	private String charge = null;
	/**
	 * Null until a NAME ends, so an AMT before any NAME is stored under a null key.
	 */
	private String currentKey = null;
	/**
	 * True from a CHARGES start until its end, which hides the CHARGE text inside.
	 */
	private boolean inCharges = false;

	public OrderConfirmXmlHandler(InputSource response) {
		super(response);
	}

	@Override
	protected void releaseResources() {	}

	@Override
	protected void onCharacters(char[] ch, int start, int length) throws UnsupportedEncodingException {
		String s = new String(ch, start, length);
		
		textBuffer.append(s);		
	}

	@Override
	protected void onEndElement(String uri, String localName, String qName) throws SAXException {
		String val = textBuffer.toString();
				
		switch (currentTag) {
			case AMT:
				// Example: NAME "fee" then AMT "1.50" leaves values {fee=1.50}.
				values.put(currentKey, val);
				break;
				
			case CHARGE:
				// only a CHARGE outside a CHARGES block is kept
				if (!inCharges) {
					charge = val;
				}
				
				break;
				
			case CHARGES:
				inCharges = false;
				break;
				
			case NAME:
				currentKey = val;
				
				break;
				
			default:
				break;			
		}
	}

	@Override
	protected void onStartElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (currentTag == ResponseField.CHARGES) {
			inCharges = true;
		}		
	}

	@Override
	protected void onDocumentStart() throws SAXException { }

	@Override
	protected void onDocumentEnd() throws SAXException  { }
	
	@Override
	public void process() {
		EventDispatcher.getInstance().dispatchOrderConfirm(this);
	}
	
	public HashMap<String, String> getValues() {
		return values;
	}
}
