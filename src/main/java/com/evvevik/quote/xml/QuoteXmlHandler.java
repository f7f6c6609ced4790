package com.evvevik.quote.xml;

import com.evvevik.events.EventBus;
import com.evvevik.request.XmlHandler;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * SAX handler that reads the current balance and the balance paid usage.
 */
public class QuoteXmlHandler extends XmlHandler {

	/**
	 * -1 remains when the element never appears, so it marks a missing value rather than a real
	 * amount.
	 */
	private long balance = -1L;
	private long paidUsage = -1L;
	
	/**
	 * Constructs a new QuoteXmlHandler instance and parses the input.
	 * 
	 * @param	input	Xml InputSource
	 */
	public QuoteXmlHandler(InputSource input) {
		super(input);
		reset();
		parse();
	}
	
	@Override
	protected void onFailure() {}
	
	@Override
	protected void onStartDocument() throws SAXException {}
	
    @Override
    protected void onEndDocument() throws SAXException {}
    
    /**
     * Collects the text of the balance and error elements into <code>textBuffer</code>.
     * 
     * @param	ch		Character array
     * @param	start	Start position of the character array
     * @param	length	Number of characters to be retrieved
     */
	@Override
	protected void onText(char[] ch, int start, int length) throws UnsupportedEncodingException {
		String text = new String(ch, start, length);
		switch(currentElement) {
			case ERROR:
			case CURRENT_BALANCE:
			case DSB_BALANCE_PAID_USAGE:
				// SAX may split one element's text across several calls, so chunks are appended
				// rather than assigned.
				textBuffer.append(text);
				break;
		}
	}
	
	@Override
	protected void onElementStart(String uri, String localName, String qName, Attributes attributes)
			throws SAXException { }
	
    /**
     * Called when an element ends.
     */
	@Override
	protected void onElementEnd(String uri, String localName, String qName) throws SAXException {
		switch(currentElement) {
			// Only these two error texts change state; any other error text is ignored.
			case ERROR:
				if("ValidationFailure".equals(textBuffer.toString()))
					done = true;
				else if("XMLFailure".equals(textBuffer.toString()))
					inTag = true;
				break;
				
			case CURRENT_BALANCE:
				// The text must be a plain decimal long; blank, padded or overflowing text throws
				// NumberFormatException out of this handler.
				balance = Long.valueOf(textBuffer.toString());
				break;
			
			case DSB_BALANCE_PAID_USAGE:
				paidUsage = Long.valueOf(textBuffer.toString());
				break;
		}
	}

	@Override
	protected void reset() {
		
	}
	
	/**
	 * Dispatches this handler through the event bus.
	 */
	@Override
	public void cancel() {
		EventBus.getInstance().dispatch(this);
	}

	@Override
	public void setTag(Byte tag) {}

}
