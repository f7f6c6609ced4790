/*
 * Reads a trading response XML through SAX callbacks and keeps its order details in fields. Text
 * is collected per tag in onText and converted into fields in onElementEnd. The constructor runs
 * onPrepare and then parses, so the fields are filled once construction returns. process then
 * hands the whole handler to the MessageDispatcher.
 */
package com.evvevik.xml.response;

import com.evvevik.dispatch2.MessageDispatcher;
import com.evvevik.api.internal.ErrorRegistry;
import com.evvevik.field.FieldKey;
import com.evvevik.xmlapi.XmlTextParser;

import java.io.IOException;
import java.math.BigDecimal;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class TradingXmlHandler2 extends XmlTextParser {

	private String orderId = "";
	private String accountId = "";
	private String symbol = "";
	private String name = "";
	private String nameChi = "";
	private String nameChs = "";
	private String orderType = "";
	private String date = "";
	private boolean buy = false;
	/**
	 * Stays -1 when no QUANTITY tag arrives or its text does not parse.
	 */
	private long quantity = -1;
	private BigDecimal price = null;

	public TradingXmlHandler2(InputSource src) throws IOException, SAXException{
		super(src);
		onPrepare();
		super.parse();
	}

	@Override
	protected void onDocumentStart() throws SAXException {
		
	}
	
	@Override
	protected void onDocumentEnd() throws SAXException {
		
	}

	@Override
	protected void onPrepare() {
		
	}

	@Override
	protected void release() {
		
	}

	@Override
	public void onElementStart(String uri, String localName, String qName, Attributes attributes) throws SAXException {

	}

	@Override
	public void onText(char[] ch, int start, int length) {
		// Trimming drops whitespace around each chunk, so a value delivered in several chunks is
		// joined without the spaces between them.
		String content = new String(ch, start, length).trim();
		
		// ERROR_CODE text goes to the inherited text string, and every other listed tag goes to
		// textBuffer; other tags are ignored.
		switch (this.currentTag) {
		case ERROR_CODE:
			this.text += content;
			break;
		case CODE:
			this.textBuffer.append(content);
			break;

		case ORDER_ID:
		case DATE:
			this.textBuffer.append(content);
			break;
			
		case ACCOUNT_ID:
		case SYMBOL:
		case NAME:
		case NAME_CHI:
		case NAME_CHS:
		case ORDER_TYPE:
		case BUY_OR_SELL:
		case QUANTITY:
		case PRICE:
			this.textBuffer.append(content);
			break;
		}
	}

	@Override
	public void onElementEnd(String uri, String localName, String qName) throws SAXException {

		// The lookup uses the local name, so a namespace prefix does not change which field is
		// set.
		FieldKey key = FieldKey.BY_NAME.get(localName);
		
		switch (key) {

			case ORDER_ID:
				this.orderId = this.textBuffer.toString();
				break;
				
			case CODE:
				try {
					// A non-numeric code leaves statusCode at its previous value.
					this.statusCode = Integer.valueOf(this.textBuffer.toString());
				}
				catch (Exception e) {
					// Code is not a number - Error
				}
				break;
				
			case DATE:
				this.date = this.textBuffer.toString();
				break;
				
			case ACCOUNT_ID:
				this.accountId = this.textBuffer.toString();
				break;
				
			case SYMBOL:
				this.symbol = this.textBuffer.toString();
				break;
				
			case NAME:
				this.name = this.textBuffer.toString();
				break;
				
			case NAME_CHI:
				this.nameChi = this.textBuffer.toString();
				break;
				
			case NAME_CHS:
				this.nameChs = this.textBuffer.toString();
				break;
				
			case BUY_OR_SELL:
				// The match is exact and case-sensitive, so "buy" or " BUY" inside the buffer
				// raises the registry's parse error.
				if ("BUY".equals(this.textBuffer.toString())) this.buy = true;
				else if ("SELL".equals(this.textBuffer.toString())) this.buy = false;
				else throw ErrorRegistry.getInstance().getParseError();
				break;
				
			case QUANTITY:
				try {
					// If parsing fails, quantity keeps its previous value, -1 by default.
					this.quantity = Long.valueOf(this.stripCommas(this.textBuffer.toString()));
				}
				catch (Exception e) {
					// Not Number - Error
				}
				break;
				
			case PRICE:
				try {
					// BigDecimal keeps the exact decimal digits; if parsing fails, price stays
					// null.
					this.price = new BigDecimal(this.stripCommas(this.textBuffer.toString()));
				}
				catch (Exception e) {
					// Not Number - Error
				}
				break;
				
			case ORDER_TYPE:
				this.orderType = this.textBuffer.toString();
				break;
		}
	}

	@Override
	public void process() {
		// The dispatcher receives the handler itself and can read every parsed field from it.
		MessageDispatcher md = MessageDispatcher.getInstance();
		md.dispatchTradingResponse(this);
	}
}
