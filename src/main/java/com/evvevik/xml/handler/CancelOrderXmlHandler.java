/*
 * Builds a cancel-order response from SAX callbacks: character data is buffered, and when an
 * element closes, the buffered text is read according to the current tag to keep the order status
 * and sequence number. process() then hands the handler itself to the event dispatcher, whose
 * listeners read the status via getAccountCode().
 */
package com.evvevik.xml.handler;

import com.evvevik.trading.codes.OrderStatus;
import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.fields.ResponseField;
import com.evvevik.feed.BaseXmlHandler;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CancelOrderXmlHandler extends BaseXmlHandler implements com.evvevik.trading.event.CancelOrderResponse{
	
	/**
	 * Order status parsed from the INFORMATION element; stays null if no order-status pair is
	 * found.
	 */
	private OrderStatus accountCode = null;
	private String lastText = null;
	
	public CancelOrderXmlHandler(InputSource is) {
		super(is);
	}

	@Override
	protected void onStartElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
	}

	@Override
	public void process() {
		EventDispatcher.getInstance().dispatchCancelOrder(this);
	}

	@Override
	protected void onDocumentStart() throws SAXException {	
	}

	@Override
	protected void onDocumentEnd() throws SAXException {	
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length)
			throws UnsupportedEncodingException {
	       // Append the read characters into the buffer
		String string = new String(ch, start, length);
		textBuffer.append(string);
	}

	@Override
	protected void onEndElement(String uri, String localName, String qName)
			throws SAXException {
		switch(currentTag){
			case INFORMATION:
				// Comma-separated key=value pairs; only the order status is taken
				final String[] informationSet = textBuffer.toString().split(",");
		    	for(int i=0;i<informationSet.length;i++){
		    		// Limit 2 keeps any later '=' in the value, e.g. "a=b=c" gives key "a" and
		    		// value "b=c".
		    		final String[] set = informationSet[i].split("=",2);
		    		if(ResponseField.lookup.get(set[0]) == ResponseField.ORDER_STATUS){
		    			// If several pairs carry the order status, the last one wins.
		    			accountCode = OrderStatus.fromCode(set[1]);
		    		}
		    	}
		    	break;
			case SEQ_NO:
				this.lastText = textBuffer.toString();
			break;
			default:
			break;
		}
	}

	@Override
	protected void releaseResources() {
	}
	
	public OrderStatus getAccountCode(){
		return accountCode;
	}
	
}
