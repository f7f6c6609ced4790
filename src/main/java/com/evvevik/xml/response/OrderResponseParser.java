/*
 * Parses an XML order response through the SAX callbacks of XmlTextParser. The constructor runs
 * onPrepare and then parse, so every field is filled before the object is returned. onText
 * collects trimmed character data for known tags, and onElementEnd turns that text into the
 * matching field. Afterwards process passes the whole parser to the dispatcher, which reads the
 * results through the getters.
 */
package com.evvevik.xml.response;

import com.evvevik.dispatch2.MessageDispatcher;
import com.evvevik.api.internal.ErrorRegistry;
import com.evvevik.exceptions.NullValueException;
import com.evvevik.field.FieldKey;
import com.evvevik.xmlapi.XmlTextParser;

import java.io.IOException;
import java.math.BigDecimal;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class OrderResponseParser extends XmlTextParser {
	private String accountId = "";
	private String symbol = "";
	private String name = "";
	private String nameChi = "";
	private String nameChs = "";
	private String orderType = "";
	private boolean buy = false;
	/**
	 * Quantity and price stay null when their element is absent or its text cannot be parsed.
	 */
	private BigDecimal quantity = null;
	private BigDecimal price = null;

	public OrderResponseParser(InputSource inputSource) throws IOException,
			SAXException {
		super(inputSource);
		onPrepare();
		super.parse();
	}

	@Override
	protected void onPrepare() {

	}

	@Override
	protected void onDocumentStart() throws SAXException {

	}

	@Override
	protected void onDocumentEnd() throws SAXException {

	}

	@Override
	public void onElementStart(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

	}

	@Override
	public void onElementEnd(String uri, String localName, String qName)
			throws SAXException {
		FieldKey key = FieldKey.BY_NAME.get(localName);
		switch (key) {
		case CODE:
			try {
				// statusCode is inherited; non-numeric text leaves its earlier value in place.
				statusCode = Integer.valueOf(textBuffer.toString());
			} catch (Exception e) {
				// malformed status code is ignored
			}
			break;
		case ACCOUNT_ID:
			this.accountId = textBuffer.toString();
			break;
		case QUANTITY:
			try {
				// Thousands separators are removed first, so "1,000.50" parses as 1000.50.
				this.quantity = new BigDecimal(
						stripCommas(textBuffer.toString()));
			} catch (Exception e) {
				// malformed quantity is ignored
			}
			break;
		case PRICE:
			try {
				this.price = new BigDecimal(stripCommas(textBuffer.toString()));
			} catch (Exception e) {
				// malformed price is ignored
			}
			break;
		case ORDER_TYPE:
			this.orderType = textBuffer.toString();
			break;
		case NAME_CHS:
			this.nameChs = textBuffer.toString();
			break;
		case NAME_CHI:
			this.nameChi = textBuffer.toString();
			break;
		case NAME:
			this.name = textBuffer.toString();
			break;
		case SYMBOL:
			this.symbol = textBuffer.toString();
			break;
		case BUY_OR_SELL:
			// The match is exact and case-sensitive, so "buy" or empty text reaches the else
			// branch.
			if ("BUY".equals(textBuffer.toString())) {
				buy = true;
			} else if ("SELL".equals(textBuffer.toString())) {
				buy = false;
			} else {
				// The thrown parse error ends parsing, and because parsing runs in the
				// constructor, no parser object is produced.
				throw ErrorRegistry.getInstance().getParseError();
			}
			break;
		}
	}

	@Override
	public void process() {
		MessageDispatcher.getInstance().dispatchMarketData(this);
	}

	@Override
	protected void release() {

	}

	@Override
	public void onText(char chars[], int start, int length) {
		// Each chunk SAX delivers is trimmed on its own before it is appended.
		String buffer = new String(chars, start, length).trim();
		switch (currentTag) {
		case CODE:
			textBuffer.append(buffer);
			break;
		case ACCOUNT_ID:
		case QUANTITY:
		case PRICE:
		case ORDER_TYPE:
		case NAME_CHS:
		case NAME_CHI:
		case NAME:
		case SYMBOL:
		case BUY_OR_SELL:
			textBuffer.append(buffer);
			break;
		case ERROR_CODE:
			// Error-code text is gathered in the inherited text field rather than in textBuffer.
			text += buffer;
			break;
		}
	}

	public String getSymbol() {
		return symbol;
	}

	public String getName() {
		return name;
	}

	public String getNameChi() {
		return nameChi;
	}

	public String getNameChs() {
		return nameChs;
	}

	public boolean isBuy() {
		return buy;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	/**
	 * Unlike getQuantity, which returns null, a missing or malformed price raises the registry's
	 * data error.
	 */
	public BigDecimal getPrice() throws NullValueException {
		if (price == null) {
			throw ErrorRegistry.getInstance().getDataError();
		}
		return price;
	}

	public String getOrderType() {
		return orderType;
	}

	/**
	 * Returns the same value as getName.
	 */
	public String getNameEng() {
		return name;
	}
}
