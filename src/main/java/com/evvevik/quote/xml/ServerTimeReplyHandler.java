package com.evvevik.quote.xml;

import com.evvevik.events.EventBus;
import com.evvevik.events.SessionTracker;
import com.evvevik.request.XmlHandler;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ServerTimeReplyHandler extends XmlHandler {

	private String key = null;
	private String value = null;

	/** Constructor.*/

	public ServerTimeReplyHandler(InputSource inputSource) {
		super(inputSource);
		reset();
		// Parsing runs inside the constructor, so getValue already holds its result once the
		// object exists. reset() runs first.
		parse();
	}

	@Override
	protected void reset() {
	}
	
	@Override
	protected void onFailure(){
	}

	@Override
	protected void onStartDocument() throws SAXException{
		// do nothing
	}
	
	/**
	 * Receive notification of the start of an element.
	 * @param namespaceURI the Namespace URI, or the empty string if the element has no Namespace URI or if Namespace processing is not being performed.
	 * @param localName the local name (without prefix), or the empty string if Namespace processing is not being performed.
	 * @param qualifiedName the qualified name (with prefix), or the empty string if qualified names are not available.
	 * @param attributes the attributes attached to the element.
	 * @throws SAXException if an error occurers processing the start of this element.  */

	@Override
	protected void onElementStart(String namespaceURI, String localName, String qualifiedName, Attributes attributes) throws SAXException {

	}

	/**
	 * Receive notification of character data inside an element.
	 * @param buffer the characters.
	 * @param start the start position in the character array.
	 * @param length the number of characters to use from the character array.
	 * @throws UnsupportedEncodingException */

	@Override
	protected void onText(char[] buffer, int start, int length) throws UnsupportedEncodingException {
		String str = new String (buffer, start, length);

		// Only IP and TIMEMILLIS text is collected. A parser may split one text node across
		// several calls, so the pieces are appended rather than assigned.
		switch (currentElement) {
		case IP:
		case TIMEMILLIS:
			textBuffer.append(str);
			break;
		default:
			break;

		}
}

	/**
	 * Receive notification of the end of an element.
	 * @param namespaceURI the Namespace URI, or the empty string if the element has no Namespace URI or if Namespace processing is not being performed.
	 * @param localName the local name (without prefix), or the empty string if Namespace processing is not being performed.
	 * @param qualifiedName the qualified name (with prefix), or the empty string if qualified names are not available.
	 * @throws SAXException if an error occurers processing the end of this element.  */

	@Override
	protected void onElementEnd(String namespaceURI, String localName, String qualifiedName) throws SAXException {
		// The buffered text is taken only when the element closes, after all its chunks have
		// arrived.
		switch (currentElement) {

		case IP:
			key = textBuffer.toString();
			break;

		case TIMEMILLIS:
			// If no TIMEMILLIS element is seen, value stays null.
			value = textBuffer.toString();
			break;

		default:
			break;

		}
	}

	/**
	 * Receive notification of the end of the document.
	 * @throws SAXException if an error occurs processing the end of the document.  */

	@Override
	protected void onEndDocument() throws SAXException {
	}

	/**
	 * Returns the raw TIMEMILLIS text, unparsed, or null if that element never appeared.
	 */
	public String getValue() {
		return value;
	}

	@Override
	public void setTag(Byte tag) {
	}

	@Override
	public void cancel() {
	    // The session tracker is given this handler before the handler is dispatched on the event
	    // bus.
	    SessionTracker.getInstance().setSessionId(this);
	    EventBus.getInstance().dispatch(this);
	}
	
	@Override
	public void endDocument()  {

	}
}
