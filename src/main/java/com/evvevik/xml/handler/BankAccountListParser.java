/*
 * Turns a bank account list response, read as SAX events, into a list of payee records. The start
 * of a BANK_ACC element creates a record, character data gathers in the inherited text buffer, and
 * the end of each field element copies that text into the current record. The end of BANK_ACC
 * appends the record to the list that getRecords returns. process passes this parser to the
 * dispatcher as the bank account response.
 */
package com.evvevik.xml.handler;

import com.evvevik.xml.handler.XmlParserBase;
import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.fields.ResponseField;
import com.evvevik.trading.model.PayeeRecord;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BankAccountListParser extends XmlParserBase implements com.evvevik.trading.event.BankAccountResponse {
	
	private String lastText = null;
	/**
	 * Completed records in document order; created in the constructor, so getRecords never returns
	 * null.
	 */
	private ArrayList<PayeeRecord> records = null;
	
	private PayeeRecord currentRecord = null;
	
	public BankAccountListParser(InputSource parser) {
		super(parser);		
		records = new ArrayList<PayeeRecord>();
	}

	@Override
	public void process() {
		EventDispatcher.getInstance().dispatchBankAccounts(this);
	}

	@Override
	protected void onStartElement(String uri, String name, String qName,
			Attributes attrs) throws SAXException {
		
		// each BANK_ACC element opens a new payee record
		if (currentTag == ResponseField.BANK_ACC){
			currentRecord = new PayeeRecord();
		}
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length)
			throws UnsupportedEncodingException {
		// One element's text can arrive in several chunks, so each chunk is appended rather than
		// assigned.
		String buffer = new String(ch, start, length);		
		textBuffer.append(buffer);
		
	}

	@Override
	protected void onEndElement(String uri, String name, String qName)
			throws SAXException {
		
		String value = textBuffer.toString();

		// Field cases write into currentRecord, which is set only by a BANK_ACC start, so field
		// elements must sit inside a BANK_ACC element.
		switch (currentTag) {
		case PAYEE_NAME:
			currentRecord.setPayeeName(value);
			break;
		case PAYEE_BANK_CODE:
			currentRecord.setBankCode(value);
			break;
		case PAYEE_BANK_ACC:
			currentRecord.setBankAccount(value);
			break;
		case CCY:
			currentRecord.setCurrency(value);
			break;
		case DEFAULT:
			// Only the exact text "Y" marks the default account; "N", "y" or empty text all give
			// false.
			currentRecord.setDefault("Y".equals(value));
			break;
		case BANK_ACC:
			// A record is stored only when its closing BANK_ACC is seen, after all its fields have
			// been set.
			records.add(currentRecord);
			currentRecord = null;
		default:
			break;
		}
		
	}

	@Override
	protected void onDocumentStart() throws SAXException {
		
	}

	@Override
	protected void onDocumentEnd() throws SAXException {
		
	}

	@Override
	protected void releaseResources() {
		
	}

	public ArrayList<PayeeRecord> getRecords() {
		return records;
	}
	
}
