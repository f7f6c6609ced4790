/*
 * Parses an XML response of paged records into Account objects while the parser is being
 * constructed, then hands itself to the message dispatcher when processed. Each RECORD start opens
 * a new Account. The text handler gathers trimmed text for known tags into the shared textBuffer.
 * Each element end copies that text into the current Account or into the page, total-page or
 * status fields. A RECORD end appends the current Account to the list, which the getters expose
 * afterwards.
 */
package com.evvevik.xml.response;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Vector;

import com.evvevik.api.model.Account;
import com.evvevik.dispatch2.MessageDispatcher;
import com.evvevik.field.FieldKey;
import com.evvevik.xmlapi.XmlParser;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PagedRecordParser extends XmlParser
{	
	private Vector<Account> records;
	private int pageNumber;
	private int totalPages;
	private Account currentRecord;
	
	/**
	 * Parsing runs inside the constructor, so a new instance already holds its records and page
	 * values. onPrepare must run before super.parse() because RECORD ends add to the list it
	 * creates.
	 */
	public PagedRecordParser(InputSource inputSource)
	throws IOException, SAXException
	{
		super(inputSource);
		
		records = null;
		// -1 marks a page value that was never read; it stays -1 when the tag is absent or its
		// text is not an integer.
		pageNumber = -1;
		totalPages = -1;
		currentRecord = null;
		
		onPrepare();
		super.parse();
	}
	
	@Override
	/**
	 * Do nothing case all things done in constructor.
	 */
	protected void onDocumentStart()
	throws SAXException
	{
	}
	
	@Override
	/**
	 * Do nothing case all things done in constructor.
	 */
	protected void onDocumentEnd()
	throws SAXException
	{
	}
	
	@Override
	protected void onPrepare()
	{
		records = new Vector<Account>();
	}
	
	@Override
	protected void release()
	{
	}
	
	@Override
	public void onElementStart(String uri, String localName, String qName, Attributes attributes)
	throws SAXException
	{
		if(currentTag == FieldKey.RECORD)
		{
			currentRecord = new Account();
		}
	}
	
	@Override
	public void onText(char[] chars, int start, int length)
	{
		String text = new String(chars, start, length);
		text = text.trim();
		
		// Text under tags outside this list is dropped, so only these fields reach the buffer.
		switch(currentTag)
		{
		case NAME:
		case NAME_CHI:
		case NAME_CHS:
		case SYMBOL:
		case QUANTITY:
		case PRICE:
		case PAGE:
		case TOTAL_PAGE:
		case AMOUNT:
		case CODE:
		case CURRENCY:
		case DATE:
		case REMARK:
		case REMARK_CHI:
		case REMARK_CHS:
		case DESCRIPTION:
			textBuffer.append(text);
			break;
		}
	}

	@Override
	public void onElementEnd(String uri, String localName, String qName)
	throws SAXException
	{
		
		FieldKey tag = FieldKey.BY_NAME.get(localName);
		
		switch(tag)
		{
		case NAME:
			currentRecord.setAlias(textBuffer.toString());
			break;
			
		case NAME_CHI:
			currentRecord.setBranch(textBuffer.toString());
			break;
			
		case NAME_CHS:
			currentRecord.setAccountType(textBuffer.toString());
			break;
			
		case QUANTITY:
			// Commas are removed first, so "1,250" parses as 1250; any parse failure is swallowed
			// and the field keeps its earlier value.
			try{currentRecord.setOpenedTime(Long.valueOf(stripCommas(textBuffer.toString())));}catch(Exception e){};
			break;
			
		case PRICE:
			try{currentRecord.setBalance(new BigDecimal(stripCommas(textBuffer.toString())));}catch(Exception e){};
			break;
			
		case PAGE:
			// Unlike the amount fields, page numbers are parsed without stripping commas.
			try{pageNumber = Integer.valueOf(textBuffer.toString());}catch(Exception e){};
			break;
			
		case DESCRIPTION:
			currentRecord.setOwner(textBuffer.toString());
			break;
			
		case AMOUNT:
			try{currentRecord.setMargin(new BigDecimal(stripCommas(textBuffer.toString())));}catch(Exception e){};
			break;
			
		case TOTAL_PAGE:
			try{totalPages = Integer.valueOf(textBuffer.toString());}catch(Exception e){};
			break;
			
		case REMARK:
			currentRecord.setPhone(textBuffer.toString());
			break;
			
		case SYMBOL:
			currentRecord.setCurrency(textBuffer.toString());
			break;
			
		case CODE:
			try{statusCode = Integer.valueOf(textBuffer.toString());}catch(Exception e){};
			break;
			
		case CURRENCY:
			currentRecord.setEmail(textBuffer.toString());
			break;
			
		case RECORD:
			// Later records don't overwrite this entry, because the next RECORD start replaces
			// currentRecord with a new Account.
			records.add(currentRecord);
			break;
			
		case REMARK_CHS:
			currentRecord.setMemo(textBuffer.toString());
			break;
			
		case REMARK_CHI:
			currentRecord.setNickname(textBuffer.toString());
			break;
			
		case DATE:
			currentRecord.setAccountId(textBuffer.toString());
			break;
		}
	}
	
	@Override
	public void process()
	{
		// Passes the whole parser so the dispatcher can read the records and page numbers through
		// the getters below.
		MessageDispatcher.getInstance().dispatchPagedRecord(this);
	}
	
	public Vector<Account> getRecords()
	{
		return records;
	}

	public int getPageNumber()
	{
		return pageNumber;
	}

	public int getTotalPages()
	{
		return totalPages;
	}
}
