/*
 * Collects a map from PREFIX text to ID number, one pair per BROKER element, then passes itself to
 * MessageRouter.dispatchEvent through deliver. Each BROKER start clears the current pair, and the
 * ID and PREFIX end tags fill it. The BROKER end tag stores the pair, so both children must close
 * before their BROKER does.
 */
package com.evvevik.request.parse;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.dispatch4.MessageRouter;
import com.evvevik.message.field.FieldKey;
import com.evvevik.request2.XmlResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class IdMapParser extends XmlResponseHandler {
	private HashMap<String,Integer> tagValues = new HashMap<String,Integer>();
	
	private String currentKey = null;
	private Integer currentValue = null;
				
	public IdMapParser(final InputSource source) {
		super(source);
		this.init();
		this.parse();
	}

	@Override
	protected void init() {
	}

	@Override
	protected void startTag(final String uri, final String localName, 
			final String qName, final Attributes attributes) throws SAXException {
		
		// Clearing here stops a broker that lacks its own ID or PREFIX from reusing the previous
		// broker's values.
		if (this.state == FieldKey.BROKER) {
			this.currentKey  = null;
			this.currentValue = null;
		}
	}

	@Override
	protected void text(final char[] ch, final int start, final int length) throws UnsupportedEncodingException {
		String value = new String(ch, start, length);
		
		switch(this.state) {
		case PREFIX:
		case ID:
			this.text.append(value);
			break;
		default:
			break;
		}				
	}

	@Override
	protected void endTag(final String uri, final String localName, 
			final String qName) throws SAXException {
		
		switch(this.state) {
		case ID:
			try {
				// Text "42" gives 42; " 42" or "" throws NumberFormatException and leaves null, so
				// that broker is not stored.
				this.currentValue = Integer.valueOf(this.text.toString());
			} catch (Exception exception) {
				this.currentValue = null;
			}
			break;
		case PREFIX:
			this.currentKey = this.text.toString();
			break;
		case BROKER:
			// store the prefix/id pair collected inside this broker element
			if (this.currentValue != null) {
				if (this.currentKey != null && this.currentKey.length() > 0) {
					// A repeated prefix replaces the earlier id; empty or missing prefixes are
					// skipped.
					this.tagValues.put(this.currentKey, this.currentValue);
				}
			}
			break;
		default :
			break;
		}		
	}

	@Override
	protected void release() {

	}

	@Override
	protected void beginParse() throws SAXException {

	}

	@Override
	protected void endParse() throws SAXException {

	}

	
	@Override
	public void deliver() throws LibraryNotLoadedException {
		MessageRouter.getInstance().dispatchEvent(this);
	}

}
