/*
 * Turns a quote XML stream into a list of TradeOrder records through the SAX callbacks of
 * XmlHandler, parsing at once from the constructor. A QUOTE start opens a new record, text for
 * each field element builds up in the inherited textBuffer, and each element end converts that
 * text into a setter call on the current record. A QUOTE end appends the record to the list. The
 * inherited currentElement chooses the branch in each callback, and LAST_UPD and REALTIME are kept
 * per document, not per record.
 */
package com.evvevik.quote.xml;

import com.evvevik.events.EventBus;
import com.evvevik.quote.QuoteField;
import com.evvevik.quote.model.TradeOrder;
import com.evvevik.request.XmlHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class StockQuoteParser extends XmlHandler {

	private ArrayList<TradeOrder> records;
	private TradeOrder currentRecord;
	/**
	 * Document-level values that are set once per parse, not per record.
	 */
	private String lastUpdated = null;
	private boolean realtime = false;
	
	public StockQuoteParser(InputSource source) {
		super(source);
		
		// Runs before parse so the list exists when the first QUOTE end appends to it.
		reset();
			
		parse();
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
	protected void onElementStart(String namespaceUri, String localName,
			String qName, Attributes atts) throws SAXException {
		// Field ends write into currentRecord, so field elements must sit inside a QUOTE element.
		if (currentElement == QuoteField.QUOTE)
			currentRecord = new TradeOrder();
	}

	@Override
	protected void onText(char[] characters, int startIndex, int length) throws UnsupportedEncodingException {
		// SAX may split one element's text over several calls, so each chunk is appended rather
		// than assigned.
		String textData = new String(characters, startIndex, length);
		
		switch (currentElement) {
		case QUOTE:
			break;
		case LAST_UPD:
			textBuffer.append(textData);
			break;
		case SYMBOL:
			textBuffer.append(textData);
			break;
		case DESP:
			// re-decode the description bytes as UTF-8
			textData = new String(textData.getBytes(), "UTF-8");
			textBuffer.append(textData);
			break;
		case BID:
			textBuffer.append(textData);
			break;
		case ASK:
			textBuffer.append(textData);
			break;
		case ID:
			textBuffer.append(textData);
			break;
		case LAST:
			textBuffer.append(textData);
			break;
		case CHANGE:
			textBuffer.append(textData);
			break;
		case PCT_CHANGE:
			textBuffer.append(textData);
			break;
		case VOLUME:
			textBuffer.append(textData);
			break;
		case REALTIME:
			textBuffer.append(textData);
			break;
		case TURNOVER:
			textBuffer.append(textData);
			break;
		}
		
	}

	@Override
	protected void onElementEnd(String namespaceUri, String local, String qName) throws SAXException {
		// Numeric fields go through valueOf, so text such as "12.5" for BID becomes stop price
		// 12.5f, while empty or non-numeric text throws NumberFormatException.
		switch (currentElement) {
		case LAST_UPD:
			lastUpdated = textBuffer.toString();
			break;
		case SYMBOL:
			currentRecord.setOrderNo(textBuffer.toString());
			break;
		case DESP:
			currentRecord.setAccount(textBuffer.toString());
			break;
		case BID:
			currentRecord.setStopPrice(Float.valueOf(textBuffer.toString()).floatValue());
			break;
		case ASK:
			currentRecord.setQuantity(Float.valueOf(textBuffer.toString()));
			break;
		case ID:
			currentRecord.setSide(Integer.valueOf(textBuffer.toString()).intValue());
			break;
		case LAST:
			currentRecord.setPrice(Float.valueOf(textBuffer.toString()).floatValue());
			break;
		case CHANGE:
			currentRecord.setFilled(Float.valueOf(textBuffer.toString()));
			break;
		case PCT_CHANGE:
			currentRecord.setFee(Float.valueOf(textBuffer.toString()));
			break;
		case VOLUME:
			currentRecord.setCreatedAt(Long.valueOf(textBuffer.toString()).longValue());
			break;
		case QUOTE:
			records.add(currentRecord);
			break;
		case REALTIME:
			// Only the exact text "1" gives true, so "true" or " 1" give false.
			realtime = ("1".equals(textBuffer.toString())) ? true : false;
			break;
		case TURNOVER:
			currentRecord.setUpdatedAt(Long.valueOf(textBuffer.toString()).longValue());
			break;
		}
	}

	@Override
	public void setTag(Byte tag) {
	}

	@Override
	protected void reset() {
		// Only the record list is replaced; lastUpdated and realtime keep their values.
		records = new ArrayList<TradeOrder>();
	}

	@Override
	public void cancel() {
		// Dispatches the parser itself on the shared EventBus.
		EventBus.getInstance().dispatch(this);
	}

}
