package com.evvevik.j.request;

import com.evvevik.security.util.EmptyEntityResolver;
import com.evvevik.xml.tag.XmlTag;

import java.io.UnsupportedEncodingException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX base of the settings service replies. Elements are looked up in XmlTag (an unknown name is
 * NULL); text collects in text until the element ends. A parser made without input (no reply, or
 * an HTTP error) carries only the response code and the empty flag.
 */
public abstract class XmlResponseParser extends DefaultHandler {

	protected XmlTag currentElement = XmlTag.NULL;
	protected StringBuffer text = new StringBuffer();

	private final InputSource input;
	private final int type;
	private final boolean fromCache;
	private final int responseCode;
	private final boolean isEmpty;

	protected XmlResponseParser(InputSource input, int type, boolean fromCache, int responseCode, boolean isEmpty) {
		this.input = input;
		this.type = type;
		this.fromCache = fromCache;
		this.responseCode = responseCode;
		this.isEmpty = isEmpty;
	}

	/**
	 * Parses the reply on the caller's thread; a parser without input has nothing to read.
	 */
	public void parse() {
		if (input == null) {
			return;
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			reader.setEntityResolver(new EmptyEntityResolver());
			reader.setContentHandler(this);
			reader.parse(input);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		onFinished();
	}

	private static XmlTag lookup(String localName, String qName) {
		XmlTag tag = XmlTag.tagsByName.get(localName != null && localName.length() > 0 ? localName : qName);
		return tag != null ? tag : XmlTag.NULL;
	}

	@Override
	public void startDocument() throws SAXException {
		onDocumentStart();
	}

	@Override
	public void endDocument() throws SAXException {
		onDocumentEnd();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		currentElement = lookup(localName, qName);
		text.setLength(0);
		onStartElement(uri, localName, qName, attributes);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		try {
			onText(ch, start, length);
		} catch (UnsupportedEncodingException e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		currentElement = lookup(localName, qName);
		onEndElement(uri, localName, qName);
		currentElement = XmlTag.NULL;
		text.setLength(0);
	}

	public int getType() {
		return type;
	}

	public boolean isFromCache() {
		return fromCache;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	/**
	 * Hands the parser to its listeners.
	 */
	public abstract void process();

	protected abstract void onFinished();

	protected abstract void onDocumentStart() throws SAXException;

	protected abstract void onDocumentEnd() throws SAXException;

	protected abstract void onStartElement(String uri, String localName, String name, Attributes attributes) throws SAXException;

	protected abstract void onEndElement(String uri, String localName, String name) throws SAXException;

	protected abstract void onText(char[] ch, int start, int length) throws UnsupportedEncodingException;
}
