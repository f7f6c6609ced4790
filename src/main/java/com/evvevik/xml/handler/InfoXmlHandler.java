package com.evvevik.xml.handler;

import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.fields.ResponseField;
import com.evvevik.feed.BaseXmlHandler;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** A handler class that processes XML responses carrying an information text.
 * 
 */
public class InfoXmlHandler extends BaseXmlHandler implements com.evvevik.trading.event.DepositResponse {
	private String infoText = null; //< The information text received.
	
	/** Constructor as a handler for the specified {@link InputSource}.
	 * @param is the {@link InputSource} to be processed.
	 */
	public InfoXmlHandler(InputSource is) {
		super(is);
	}

	@Override
	protected void onStartElement(String uri, String localName, String name, Attributes atts) throws SAXException {
	}

	@Override
	protected void onEndElement(String uri, String localName, String name) throws SAXException {
		// Only the end of an INFORMATION element captures the buffered text; infoText stays null
		// if none ends.
		if(currentTag == ResponseField.INFORMATION)
			infoText = textBuffer.toString();
	}

	@Override
	protected void onCharacters(char[] chars, int start, int length)
			throws UnsupportedEncodingException {
		// SAX may split one element's text across several calls, so each chunk is appended rather
		// than assigned.
		String text = new String(chars, start, length);
		textBuffer.append(text);
	}

	@Override
	protected void onDocumentStart() throws SAXException {
	}

	@Override
	protected void onDocumentEnd() throws SAXException {
	}
	
	@Override
	protected void releaseResources() {		
	}
	
	@Override
	public void process() {		
		// The whole handler is dispatched as an announcement.
		EventDispatcher.getInstance().dispatchDeposit(this);
	}

}
