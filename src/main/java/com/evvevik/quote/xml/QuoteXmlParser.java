/*
 * Builds a list of ChartStyle records from a SAX stream by filling the callbacks of XmlHandler.
 * The constructor resets the list and then parses at once. A CBBC start tag creates a fresh
 * record. Text of the listed elements is appended to the inherited textBuffer. Each end tag copies
 * that text into a record field or a paging field, and the CBBC end tag adds the record to the
 * list.
 */
package com.evvevik.quote.xml;

import com.evvevik.events.EventBus;
import com.evvevik.quote.model.ChartStyle;
import com.evvevik.request.XmlHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class QuoteXmlParser extends XmlHandler{
	
	/**
	 * Completed records, in the order their CBBC end tags arrive.
	 */
	private ArrayList<ChartStyle> entries;
	/**
	 * Record being filled, so every field element must sit inside a CBBC element.
	 */
	private ChartStyle			current;

	private String				lastUpdate = null;
	
	/**
	 * Paging values copied from the PAGE, PAGE_SIZE and TOTAL_RECORD elements; each stays 0 if its
	 * element never appears.
	 */
	private int page;
	private int pageSize;
	private int totalRecord;
	
	public QuoteXmlParser(InputSource inputSource) {
		super(inputSource);
		// reset must run before parse, or onElementEnd would add to a null list.
		this.reset();
		this.parse();
	}


	@Override
	protected void reset() {
		entries = new ArrayList<ChartStyle>();		
	}


	@Override
	public void cancel() {
		// Cancelling publishes this parser itself on the shared event bus.
		EventBus.getInstance().dispatch(this);
	}
	
	
	@Override
	public void setTag(Byte tagId) {
		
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
	protected void onElementStart(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		switch(currentElement) {
			case CBBC:
				current = new ChartStyle(); 
				break;
		}
	}


	@Override
	protected void onText(char[] ch, int start, int length) throws UnsupportedEncodingException {
		
		final String value = new String(ch, start, length);
		
		switch(currentElement) {
			case SYMBOL:
			case LAST:
			case LAST_UPDATE:
			case CALL_OR_PUT:
			case STRIKE:
			case CALL_LEVEL:
			case UNDERLYING_PRICE:
			case PAGE:
			case PAGE_SIZE:
			case TOTAL_RECORD:
			case CBBC:
			case UNDERLYING_SYMBOL:
				textBuffer.append(value);
				break;
				
			case DESP:
			case UNDERLYING_DESP:
				final String desp = new String(value.getBytes(), "UTF-8");
				textBuffer.append(desp);
				break;
				
		}
	}


	@Override
	protected void onElementEnd(String uri, String localName, String qName) throws SAXException {
		
		switch(currentElement) {
		
			case SYMBOL:
				current.setTitle(textBuffer.toString());
				break;
				
			case DESP:
				current.setSubtitle(textBuffer.toString());
				break;
				
			case LAST:
				current.setLowerBound(Float.valueOf(textBuffer.toString()));
				break;
				
			case LAST_UPDATE:
				lastUpdate = textBuffer.toString();
				break;
				
			case CALL_OR_PUT:
				// Only the exact text "C" makes the record visible; "P", "c" or an empty string
				// all give false.
				current.setVisible("C".equals(textBuffer.toString()));
				break;
				
			case STRIKE:
				// Float.valueOf throws NumberFormatException on blank or non-numeric text, so such
				// a value ends the parse here.
				current.setStep(Float.valueOf(textBuffer.toString()));
				break;
				
			case CALL_LEVEL:
				current.setUpperBound(Float.valueOf(textBuffer.toString()));
				break;
			
			case UNDERLYING_DESP:
				current.setYLabel(textBuffer.toString());
				break;
				
			case UNDERLYING_PRICE:
				current.setMaxValue(Float.valueOf(textBuffer.toString()));
				break;
				
			case PAGE:
				page = Integer.parseInt(textBuffer.toString());
				break;
				
			case PAGE_SIZE:
				pageSize = Integer.parseInt(textBuffer.toString());
				break;
				
			case TOTAL_RECORD:
				totalRecord = Integer.parseInt(textBuffer.toString());
				break;
				
			case CBBC:
				// The record is added by reference, and the next CBBC start replaces current with
				// a new object.
				entries.add(current);
				break;
				
			case UNDERLYING_SYMBOL:
				current.setXLabel(textBuffer.toString());
				break;
		}
	}

}
