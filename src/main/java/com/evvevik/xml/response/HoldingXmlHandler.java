/*
 * Parses a SAX stream of holdings into a Vector of Holding objects and then hands the handler
 * itself to the message dispatcher. The constructor prepares the list and parses at once, so the
 * list is filled before the constructor returns. A new Holding starts when a holdings-detail
 * element opens. onText gathers trimmed text for the listed fields, and onElementEnd converts that
 * text and stores it on the current Holding. The Holding joins the list when its element closes,
 * and values that fail to parse are skipped rather than stopping the parse.
 */
package com.evvevik.xml.response;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.evvevik.dispatch2.MessageDispatcher;
import com.evvevik.field.FieldKey;
import com.evvevik.api.model.Holding;
import com.evvevik.xmlapi.XmlParser;

public class HoldingXmlHandler extends XmlParser {

	/**
	 * Completed holdings in document order; null until onPrepare runs.
	 */
	private Vector<Holding> details = null;
	private Holding currentDetail = null;

	public HoldingXmlHandler(InputSource is) throws IOException, SAXException {
		super(is);

		// onPrepare must come before super.parse, because the end handler adds to details and
		// would otherwise hit a null list.
		onPrepare();
		super.parse();
	}

	@Override
	protected void onPrepare() {
		details = new Vector<Holding>();
	}

	@Override
	protected void onDocumentStart() throws SAXException {
	}

	@Override
	protected void onDocumentEnd() throws SAXException {
	}

	@Override
	public synchronized void onElementStart(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Tests the inherited currentTag rather than localName; each opening holdings-detail
		// replaces currentDetail with a fresh Holding.
		if (currentTag == FieldKey.HOLDINGS_DETAIL) {
			currentDetail = new Holding();
		}
	}

	@Override
	public synchronized void onText(char[] ch, int start, int length) {
		// Each chunk SAX delivers is trimmed on its own, so whitespace at a chunk boundary is
		// dropped when chunks are appended.
		String text = new String(ch, start, length).trim();

		// only the fields read in onElementEnd collect their text
		switch (currentTag) {
			case CODE:
			case SYMBOL:
			case CURRENCY:
			case MARKET_VALUE:
			case QUANTITY:
			case PRICE:
			case PRODUCT_LINE:
			case MARKET_ID:
			case EXCHANGE_ID:
			case UNDERLYING_SYMBOL:
			case STOCK_NAME:
			case STOCK_NAME_CHI:
			case STOCK_NAME_CHS:
			case AVERAGE_COST:
			case AVERAGE_BUYING_PRICE:
			case FLOATING_PROFIT_AND_LOSS:
			case UNAVAILABLE_QUANTITY:
				textBuffer.append(text);
				break;
			default:
				break;
		}
	}

	@Override
	public synchronized void onElementEnd(String uri, String localName, String qName) throws SAXException {
		// Picks the case from the element's local name through FieldKey.BY_NAME.
		switch (FieldKey.BY_NAME.get(localName)) {
			case CODE:
				try {
					// Text "0" gives status 0; non-integer text leaves statusCode as it was.
					this.statusCode = Integer.valueOf(this.textBuffer.toString());
				} catch (Exception e) {
					// malformed values are ignored
				}
				break;
			case HOLDINGS_DETAIL:
				details.add(currentDetail);
				break;

			case SYMBOL:
				currentDetail.setCurrency(textBuffer.toString());
				break;
			case CURRENCY:
				currentDetail.setRegion(textBuffer.toString());
				break;
			case MARKET_VALUE:
				try {
					// Commas are stripped first because BigDecimal throws on grouped text such as
					// 1,234.50, which would leave the value unset.
					currentDetail.setMarketValue(new BigDecimal(stripCommas(textBuffer.toString())));
				} catch (Exception e) {
					// malformed values are ignored
				}
				break;
			case QUANTITY:
				try {
					// Long.valueOf accepts neither commas nor decimals, so "1,000" or "10.0"
					// leaves the quantity unset.
					currentDetail.setQuantity(Long.valueOf(textBuffer.toString()).longValue());
				} catch (Exception e) {
					// malformed values are ignored
				}
				break;
			case PRICE:
				try {
					currentDetail.setAverageCost(new BigDecimal(stripCommas(textBuffer.toString())));
				} catch (Exception e) {
					// malformed values are ignored
				}
				break;
			case PRODUCT_LINE:
				currentDetail.setExchange(textBuffer.toString());
				break;
			case MARKET_ID:
				currentDetail.setIsin(textBuffer.toString());
				break;
			case EXCHANGE_ID:
				currentDetail.setSymbol(textBuffer.toString());
				break;
			case UNDERLYING_SYMBOL:
				currentDetail.setMarket(textBuffer.toString());
				break;
			case STOCK_NAME:
				currentDetail.setCategory(textBuffer.toString());
				break;
			case STOCK_NAME_CHI:
				currentDetail.setBoard(textBuffer.toString());
				break;
			case STOCK_NAME_CHS:
				currentDetail.setSegment(textBuffer.toString());
				break;
			case AVERAGE_COST:
				try {
					currentDetail.setProfit(new BigDecimal(stripCommas(textBuffer.toString())));
				} catch (Exception e) {
					// malformed values are ignored
				}
				break;
			case AVERAGE_BUYING_PRICE:
				try {
					currentDetail.setCost(new BigDecimal(stripCommas(textBuffer.toString())));
				} catch (Exception e) {
					// malformed values are ignored
				}
				break;
			case FLOATING_PROFIT_AND_LOSS:
				try {
					currentDetail.setRealizedProfit(new BigDecimal(stripCommas(textBuffer.toString())));
				} catch (Exception e) {
					// malformed values are ignored
				}
				break;
			case UNAVAILABLE_QUANTITY:
				try {
					currentDetail.setTimestamp(Long.valueOf(textBuffer.toString()).longValue());
				} catch (Exception e) {
					// malformed values are ignored
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void process() {
		// The dispatcher receives the whole handler and can read the parsed list through
		// getDetails.
		MessageDispatcher.getInstance().dispatchHolding(this);
	}

	public Vector<Holding> getDetails() {
		// Returns the live Vector itself, so callers share and can change the handler's list.
		return details;
	}

	@Override
	protected void release() {
	}
}
