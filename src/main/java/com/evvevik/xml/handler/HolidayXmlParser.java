/*
 * Builds a table of holidays from parsed XML as callbacks from the base handler arrive. A holiday
 * start element creates a fresh Holiday, character data collects in the shared text buffer, and
 * each child end element copies that text onto the current holiday. The holiday's own end element
 * files it under its exchange code and date. process hands the parser to the event dispatcher so
 * that listeners can read the table.
 */
package com.evvevik.xml.handler;

import com.evvevik.feed.BaseXmlHandler;
import com.evvevik.fields.ResponseField;
import com.evvevik.trading.model.Holiday;
import com.evvevik.dispatch.EventDispatcher;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class HolidayXmlParser extends BaseXmlHandler implements com.evvevik.trading.event.HolidayResponse
{
	private Holiday currentHoliday;
	/**
	 * Outer key is exchange code and inner key is date; a second holiday with the same exchange
	 * and date replaces the first.
	 */
	private HashMap<String, HashMap<String, Holiday>> holidayTable;
	
	public HolidayXmlParser (InputSource dataSource)
	{
		super(dataSource);
		this.holidayTable = new HashMap<String, HashMap<String, Holiday>>();
	}

	@Override
	public void process()
	{
		EventDispatcher.getInstance().dispatchHoliday(this);
	}

	@Override
	protected void onDocumentStart() throws SAXException 
	{
	}

	@Override
	protected void onDocumentEnd() throws SAXException 
	{
	}

	@Override
	protected void onStartElement(String uri, String localName,
			String qName, Attributes attributes) throws SAXException 
	{
		// Only a holiday start creates an object; later child elements write into this one until
		// the next holiday starts.
		if(currentTag == ResponseField.HOLIDAY)
		{
			this.currentHoliday = new Holiday();
		}
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length) throws UnsupportedEncodingException 
	{
		String newText = new String(ch, start, length);
		// Text may arrive in several chunks, so it is appended rather than assigned.
		this.textBuffer.append(newText);
		
	}

	@Override
	protected void onEndElement(String uri, String localName, String qName) throws SAXException 
	{
		String value = this.textBuffer.toString();
		
		switch(currentTag)
		{
			case HOLIDAY:
				// Group holidays by exchange code, each keyed by its date
				if(this.holidayTable.containsKey(this.currentHoliday.getExchangeCode()))
					this.holidayTable.get(this.currentHoliday.getExchangeCode()).put(this.currentHoliday.getDate(), this.currentHoliday);
				else
				{
					HashMap<String, Holiday> temp = new HashMap<String, Holiday>();
					temp.put(this.currentHoliday.getDate(), this.currentHoliday);
					this.holidayTable.put(this.currentHoliday.getExchangeCode(), temp);
				}
				break;
			case EXCHANGE_CODE:
				this.currentHoliday.setExchangeCode(value);
				break;
			case TRADE_DATE_ONLY:
				this.currentHoliday.setTradeDateOnly(value);
				break;
			case DATE:
				this.currentHoliday.setDate(value);
				break;
			case DESC:
				this.currentHoliday.setDescription(value);
				break;
			default:
				break;
		}
		
	}

	/**
	 * @return the holidayTable
	 */
	public HashMap<String, HashMap<String, Holiday>> getHolidayTable() {
		return holidayTable;
	}

	public HashMap<String, Holiday> getHolidaysFor(String exchangeCode)
	{
		// Returns null for an exchange code that has no holidays.
		return this.holidayTable.get(exchangeCode);
	}
	@Override
	protected void releaseResources() 
	{
		
	}
	

}
