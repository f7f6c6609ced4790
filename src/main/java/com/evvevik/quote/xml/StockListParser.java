/*
 * Builds sector lists from SAX callbacks. The constructor resets the collections and then parses.
 * A record is created when a SECTOR element opens, and each child element's text is copied into
 * one of its fields when that element closes. Closing SECTOR files the finished record into the
 * lists and the map.
 */
package com.evvevik.quote.xml;

import com.evvevik.events.EventBus;
import com.evvevik.quote.model.Announcement;
import com.evvevik.request.XmlHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class StockListParser extends XmlHandler {

	private ArrayList<String> names = null;
	/**
	 * Titles of records whose IS_CCOG text was exactly "1", kept in the same order as names.
	 */
	private ArrayList<String> enabledNames = null;
	/**
	 * Keyed by title. A later record with the same title replaces the earlier one here, while
	 * names keeps both.
	 */
	private HashMap<String, Announcement> recordsByKey = null;
	private Announcement currentRecord = null;
	
	public StockListParser(InputSource source) {
		super(source);
		// reset must run before parse, or closing a SECTOR would add to null collections.
		reset();
		parse();
	}
	
	@Override
	protected void reset() {
		names = new ArrayList<String>();
		enabledNames = new ArrayList<String>();
		recordsByKey = new HashMap<String, Announcement>();
	}
	
	@Override
	public void cancel() {
		EventBus.getInstance().dispatch(this);
	}

	@Override
	protected void onElementStart(String namespaceURI, String localName, String name, Attributes atts) throws SAXException {
		switch (currentElement) {
			case SECTOR:
			{
				currentRecord = new Announcement();
			}
			break;
		}
	}
	
	@Override
	protected void onElementEnd(String namespaceURI, String localName, String name) throws SAXException {
		switch (currentElement) {
			case SECTOR_ID:
			{
				currentRecord.setContent(textBuffer.toString());
			}
			break;
			
			case SECTOR_CODE:
			{
				currentRecord.setTitle(textBuffer.toString());
			}
			break;
			
			case IS_CCOG:
			{
				// Any text other than exactly "1", including padded whitespace, yields false.
				currentRecord.setImportant("1".equals(textBuffer.toString()));
			}
			break;
			
			case SECTOR:
			{
				names.add(currentRecord.getTitle());
				if (currentRecord.isImportant()) {
					enabledNames.add(currentRecord.getTitle());
				}
				recordsByKey.put(currentRecord.getTitle(), currentRecord);
			}
			break;
			
			case DESP:
			{
				currentRecord.setSource(textBuffer.toString());
			}
			break;
			
			case CHI_DESP:
			{
				currentRecord.setUrl(textBuffer.toString());
			}
			break;
			
			case CN_DESP:
			{
				currentRecord.setDate(textBuffer.toString());
			}
			break;
			
			case JP_DESP:
			{
				currentRecord.setCategory(textBuffer.toString());
			}
			break;
		}
	}
	
	@Override
	protected void onText(char[] ch, int start, int length) throws UnsupportedEncodingException {
		// SAX may split one element's text over several calls, so each piece is appended to
		// textBuffer rather than assigned.
		String data = new String(ch, start, length);
		
		switch (currentElement) {
			// description texts are re-decoded as UTF-8 before buffering
			case DESP:
			case CHI_DESP:
			case CN_DESP:
			case JP_DESP:
			{
				// getBytes() encodes with the platform default charset, and those bytes are then
				// decoded as UTF-8.
				data = new String(data.getBytes(), "UTF-8");
				textBuffer.append(data);
			}
			break;
			
			case SECTOR_ID:
			case SECTOR_CODE:
			case IS_CCOG:
			{
				textBuffer.append(data);
			}
			break;
		}
	}
	
	@Override
	protected void onFailure() {}

	@Override
	protected void onStartDocument() throws SAXException {}

	@Override
	protected void onEndDocument() throws SAXException {}

	@Override
	public void setTag(Byte tag) {}

}
