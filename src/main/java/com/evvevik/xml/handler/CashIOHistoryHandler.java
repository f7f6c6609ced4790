/*
 * Builds a list of cash in/out history records from SAX parsing events and hands the finished
 * handler to the event dispatcher. A CASH start tag creates an empty record. Each later end tag
 * copies the buffered element text into the matching field, and the CASH end tag appends the
 * record to the list. Status and transfer type are converted from codes.
 */
package com.evvevik.xml.handler;

import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.feed.BaseXmlHandler;
import com.evvevik.fields.ResponseField;
import com.evvevik.trading.model.CashIORecord;
import com.evvevik.trading.codes.ApprovalStatus;
import com.evvevik.trading.codes.FundTransferType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CashIOHistoryHandler extends BaseXmlHandler implements com.evvevik.trading.event.CashIOHistoryResponse 
{
	/**
	 * Records are kept in document order; getRecords returns this same list, not a copy.
	 */
	private ArrayList<CashIORecord> records = new ArrayList<CashIORecord>();
	/**
	 * Non-null only between a CASH start tag and its end tag.
	 */
	private CashIORecord current = null;
	
	public CashIOHistoryHandler(InputSource source) 
	{
		super(source);
		enabled = false;
	}

	@Override
	public void process() 
	{
		// Passes the whole handler, as a CashIOHistoryResponse, to the dispatcher singleton, so
		// receivers read the parsed rows via getRecords.
		EventDispatcher.getInstance().dispatchCashIOHistory(this);
	}

	@Override
	protected void onDocumentStart() throws SAXException {}

	@Override
	protected void onDocumentEnd() throws SAXException {}

	@Override
	protected void releaseResources() {}

	@Override
	protected void onStartElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	{
		// each CASH element starts a new record
		if (currentTag == ResponseField.CASH) 
		{
			current = new CashIORecord();
		}
	}

	@Override
	protected void onCharacters(char[] chars, int start, int length) throws UnsupportedEncodingException 
	{
		// SAX may deliver one element's text in several chunks, so each chunk is appended rather
		// than assigned.
		String text = new String(chars, start, length);
		textBuffer.append(text);
	}

	@Override
	protected void onEndElement(String uri, String localName, String qName) throws SAXException 
	{
		String value = textBuffer.toString();
		switch (currentTag) {
		case ID:
			current.setId(value);
			break;
		case CREATE_TIME:
			current.setCreateTime(value);
			break;
		case APPROVE_TIME:
			current.setApproveTime(value);
			break;
		case STATUS:
			// If fromCode throws for an unrecognised code, the exception is swallowed and the
			// record's status stays unset.
			try
			{
				current.setStatus(ApprovalStatus.fromCode(value));
			}
			catch (Exception ex) {}
			break;
		case REMARK:
			current.setRemark(value);
			break;
		case CREATE_USER:
			current.setCreateUser(value);
			break;
		case APPROVE_USER:
			current.setApproveUser(value);
			break;
		case TRAN_TYPE:
			try
			{
				current.setTranType(FundTransferType.fromCode(value));
			}
			catch (Exception ex) {}
			break;
		case CCY:
			current.setCcy(value);
			break;
		case AMOUNT:
			current.setAmount(value);
			break;
		case CASH:
			// Closing CASH commits the finished record and clears current until the next CASH
			// opens.
			records.add(current);
			current = null;
			break;
		default:
			break;
		}
	}
	
	public ArrayList<CashIORecord> getRecords() 
	{
		return records;
	}
}
