/*
 * SAX handler that gathers element text into the inherited text buffer and, when an element ends
 * while the current tag is AMT, keeps that text as the amount. process hands the handler itself to
 * the shared event dispatcher.
 */
package com.evvevik.xml.handler;

import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.feed.BaseXmlHandler;
import com.evvevik.fields.ResponseField;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FieldValueHandler extends BaseXmlHandler {
	
	/**
	 * Holds the text of the last AMT element seen; stays null if none ends.
	 */
	String amount = null;
	
	public FieldValueHandler(InputSource source) {
		super(source);
	}

	@Override
	public void process() {
		// Passes the handler itself, so receivers can read its fields such as amount.
		EventDispatcher.getInstance().dispatchAnnouncement(this);
	}

	@Override
	protected void onCharacters(char[] buf, int off, int len) throws UnsupportedEncodingException
	{
		String s = new String(buf, off, len);
		// SAX may deliver one element's text in several chunks, so each chunk is appended rather
		// than assigned.
		textBuffer.append(s);
	}

	@Override
	protected void onDocumentEnd() throws SAXException { }

	@Override
	protected void onDocumentStart() throws SAXException { }

	@Override
	protected void onEndElement(String nsUri, String localName, String name) throws SAXException {
		String text = textBuffer.toString();
        switch (currentTag) {
        // Any other tag matches no case and leaves amount unchanged.
        case AMT:
        	amount = text;
        	break;
        }
	}

	@Override
	protected void onStartElement(String nsUri, String localName, String name, Attributes atts) throws SAXException { }

	@Override
	protected void releaseResources() { }

}
