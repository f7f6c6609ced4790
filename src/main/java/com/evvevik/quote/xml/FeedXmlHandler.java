/*
 * Builds a list of listing entries from an XML feed using SAX callbacks, and parses at
 * construction time, so results are ready once the constructor returns. An INDEX element start
 * creates a fresh entry. Text from the ID, TYPE, SYMBOL, CONSTI, DESP and TOTAL_SECTOR elements
 * goes into the inherited text buffer. Each element's end trims that text and stores it on the
 * current entry, or as the record count for TOTAL_SECTOR. INDEX's end appends the entry.
 */
package com.evvevik.quote.xml;

import com.evvevik.events.EventBus;
import com.evvevik.quote.QuoteField;
import com.evvevik.quote.model.ListingEntry;
import com.evvevik.request.XmlHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FeedXmlHandler extends XmlHandler {
	/**
	 * Stays -1 unless a TOTAL_SECTOR value parses as an integer.
	 */
	private int totalRecords = -1;
	private ArrayList<ListingEntry> entries = null;
	private ListingEntry currentEntry = null;

	public FeedXmlHandler(InputSource inputSource) {
		super(inputSource);
		// reset runs before parse so that the list is non-null before parsing adds to it.
		reset();
		parse();  
	}

	@Override
	protected void reset() {
		entries = new ArrayList<ListingEntry>();  
	}

	@Override
	protected void onStartDocument() throws SAXException {
		// do nothing
	}

	@Override
	protected void onEndDocument() throws SAXException {

	}

	@Override
	public void cancel() {
		EventBus.getInstance().dispatch(this);
	}

	@Override
	protected void onElementStart(String uri, String localName, String name, Attributes attributes) throws SAXException {
		
		if(currentElement == QuoteField.INDEX)
		{
			currentEntry = new ListingEntry();
		}
	}
	
	@Override
	protected void onText(char[] c, int start, int length) throws UnsupportedEncodingException {
		
		String value = new String (c, start, length);
		String encoded = value;
		
		// Text from any other element returns early without touching the buffer.
		switch (currentElement)
		{
			case ID :
			case TYPE :
			case SYMBOL :
			case CONSTI :				  
				break;
				
			case TOTAL_SECTOR : 
				break;
				
			case DESP :
				encoded = new String(value.getBytes(), "UTF-8");				
				break;
				
			default:
				return;
		}
				
		textBuffer.append(encoded);
	}
	
	@Override
	protected void onFailure() {
		// do nothing here		
	}
	
	@Override
	protected void onElementEnd(String uri, String localName, String name) throws SAXException {
		String s = null;
		
		switch (currentElement)
		{
			case TOTAL_SECTOR : 
				
				try
				{
					// A non-numeric total is ignored, so the previous value is kept.
					totalRecords = Integer.valueOf(textBuffer.toString().trim());
				}
				catch (Exception e)
				{
					// ignore
				}
				break;
				
			case ID :
				try
				{
					// A non-numeric rank throws here, and the exception is swallowed, so the
					// entry's rank is left unset.
					int i = Integer.valueOf(textBuffer.toString().trim());
					currentEntry.setRank(i);
				}
				catch (Exception e)
				{
					// ignore
				}
				break;
				
			case SYMBOL:	
				currentEntry.setCode(textBuffer.toString().trim());
				break;
		
			case DESP :
				currentEntry.setLabel(textBuffer.toString().trim());
				break;
				
			case TYPE :
				currentEntry.setNote(textBuffer.toString().trim());
				break;
				
			case CONSTI :
				s = textBuffer.toString().trim();
				// Only the exact trimmed text "1" pins the entry, so "true" or "01" give false.
				currentEntry.setPinned("1".equals(s));
				break;
				
			case INDEX : 
				// Entries are appended in document order.
				entries.add(currentEntry);
				break;
				
			default:
				break;
		}			
	}

	public ArrayList<ListingEntry> getEntries() {
		// Returns the handler's own list rather than a copy.
		return entries;
	}

	@Override
	public void setTag(Byte tag) {
		// do nothing
		
	}
}
