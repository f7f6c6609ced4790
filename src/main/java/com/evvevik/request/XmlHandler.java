/*
 * SAX content handler base that forwards parser events to abstract hooks a subclass implements.
 * parse builds a namespace-aware reader, registers this object as its content handler and reads
 * the InputSource given at construction. Element names are mapped to QuoteField through
 * QuoteField.lookup, and the hooks fire only when that lookup is non-null. Any exception a hook
 * throws is caught and dropped, so parsing goes on. Configuration, SAX and IO errors from parse
 * all end in onFailure.
 */
package com.evvevik.request;

import com.evvevik.security.util.EmptyEntityResolver;
import com.evvevik.quote.QuoteField;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlHandler extends DefaultHandler {

	private InputSource source = null;
		
	protected QuoteField currentElement = QuoteField.NULL;
	protected StringBuffer textBuffer = null;
	protected boolean inTag = false;
	protected boolean done = false;
		
	public XmlHandler(InputSource source) {
		this.source = source;
		textBuffer = new StringBuffer();
	}	
		
	@Override
	public void startDocument() throws SAXException {
		onStartDocument();
	}	

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// The looked-up field stays current for the characters calls that follow, until endElement
		// resets it.
		currentElement = QuoteField.lookup.get(localName);
		if (currentElement != null) {
			try {
				onElementStart(uri, localName, qName, attributes);
			}
			catch (Exception e) {
				
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (currentElement != null) {
			try {
				onText(ch, start, length);
			}
			catch (Exception e) {
				
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// The closing tag is looked up again rather than relying on startElement, because nested
		// elements overwrite currentElement in between.
		currentElement = QuoteField.lookup.get(localName);
		if (currentElement != null) {
			try {
				onElementEnd(uri, localName, qName);
			}
			catch (Exception e) {
				
			}
		}
		currentElement = QuoteField.NULL;
		// Anything a subclass gathers in textBuffer through onText must be read inside
		// onElementEnd, because the buffer is emptied right after it.
		textBuffer.setLength(0);
	}

	@Override
	public void endDocument() throws SAXException {
		try {
			onEndDocument();
		}
		catch (Exception e) {
			
		}
		// From here textBuffer is null, and onFailure runs after onEndDocument at the end of each
		// parse that reaches the end of the document.
		textBuffer = null;
		onFailure();
	}
	
	protected void parse() {
		
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness makes the parser fill localName, which is the key every lookup in
		// this handler uses.
		factory.setNamespaceAware(true);
		
		try {
			SAXParser saxParser = factory.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();	
			xmlReader.setEntityResolver(new EmptyEntityResolver());
			xmlReader.setContentHandler(this);
			xmlReader.parse(source);
		}
		catch (ParserConfigurationException e) {
			onFailure();
		}
		catch (SAXException e) {
			onFailure();
		}
		catch (IOException e) {
			onFailure();
		}
	}
	
	protected abstract void reset();
	public abstract void setTag(Byte tag);
	protected abstract void onElementEnd(String uri, String localName, String qName) throws SAXException;
	protected abstract void onElementStart(String uri, String localName, String qName, Attributes attributes) throws SAXException;
	protected abstract void onText(char[] ch, int start, int length) throws UnsupportedEncodingException;
	protected abstract void onFailure();
	public abstract void cancel();
	protected abstract void onStartDocument() throws SAXException;
	protected abstract void onEndDocument() throws SAXException;
}
