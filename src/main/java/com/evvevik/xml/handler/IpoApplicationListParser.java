/*
 * Turns SAX callbacks for an IPO application list into IpoApplicationRecord objects, using the
 * inherited currentTag and textBuffer to know which field the text belongs to. A record is opened
 * at each APPLICATION start tag, filled as its child tags close, and appended to the list when
 * APPLICATION closes. process hands this handler itself to the dispatcher as the response.
 */
package com.evvevik.xml.handler;

import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.fields.ResponseField;
import com.evvevik.trading.model.IpoApplicationRecord;
import com.evvevik.feed.BaseXmlHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Builds one IpoApplicationRecord per APPLICATION element, filling it from that element's child field
 * tags, and collects the records in document order.
 */
public class IpoApplicationListParser extends BaseXmlHandler implements com.evvevik.trading.event.IPOApplicationResponse {

	private List<IpoApplicationRecord> orders = new ArrayList<IpoApplicationRecord>();
	/**
	 * Record under construction; null outside an APPLICATION element, so field tags must sit
	 * inside one or the setters below hit a null reference.
	 */
	private IpoApplicationRecord currentOrder = null;
	
	public IpoApplicationListParser(InputSource source) {
		super(source);
	}

	@Override
	public void process() {
		EventDispatcher
			.getInstance()
			.dispatchIpoApplications(this);
	}

	@Override
	protected void onDocumentStart() throws SAXException {
	}

	@Override
	protected void onStartElement(String namespaceUri, String localName,
			String rawName, Attributes attributes) throws SAXException {

		if (currentTag == ResponseField.APPLICATION) {
			currentOrder = new IpoApplicationRecord();
		}
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length) throws UnsupportedEncodingException {

		// One text node can arrive in several chunks, so chunks are appended, not assigned.
		String value = new String(ch, start, length);
		textBuffer.append(value);
	}

	@Override
	protected void onEndElement(String namespaceUri, String localName, String rawName)
			throws SAXException {
		
		String value = textBuffer.toString();

		switch (currentTag) {

		case EXCHANGE_CODE:
			currentOrder.setExchangeCode(value);
			break;
	
		case PRODUCT_CODE:
			currentOrder.setProductCode(value);
			break;
	
		case QTY:
			currentOrder.setQty(value);
			break;
	
		case CCY:
			currentOrder.setCcy(value);
			break;
	
		case ID:
			currentOrder.setId((value));			
			break;
	
		case AMOUNT:
			currentOrder.setAmount(value);
			break;
	
		case LOAN_AMT:
			currentOrder.setLoanAmt(value);
			break;
	
		case INTEREST:
			currentOrder.setInterest(value);
			break;
			
		// Closing APPLICATION commits the record, so two APPLICATION elements yield two list
		// entries in document order.
		case APPLICATION:
			orders.add(currentOrder);
			currentOrder = null;
			break;
			
		case ACTUAL_QTY:
			currentOrder.setActualQty(value);
			break;
	
		case REFUND_AMT:
			currentOrder.setRefundAmt(value);
			break;
			
		// Tags with no matching case are ignored.
		default:
			break;
		}
	}

	@Override
	protected void onDocumentEnd() throws SAXException {
	}

	@Override
	protected void releaseResources() {
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List<IpoApplicationRecord> getOrders() {
		return orders;
	}
}
