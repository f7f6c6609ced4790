/*
 * Parses a SAX quote feed into a map of Watchlist objects keyed by currency code, each holding
 * OhlcSnapshot entries. The base handler drives the parse. onElementStart creates a Watchlist for
 * each CURRENCY element and an OhlcSnapshot for each FOREX element, and onText gathers character
 * data into textBuffer. onElementEnd converts the buffered text and stores it on the current
 * object or in a feed-time field. Parsing runs entirely inside the constructor, so the map is
 * filled once construction returns.
 */
package com.evvevik.quote.xml;

import com.evvevik.quote.model.OhlcSnapshot;
import com.evvevik.quote.model.Watchlist;
import com.evvevik.request.XmlHandler;
import com.evvevik.events.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class StockFeedParser extends XmlHandler {
	private String lastUpdate = null;
	private String hkFeedTime = null;
	private String gmtFeedTime = null;
	private String estFeedTime = null;
	/**
	 * Keyed by the text of each CURRENCY's CODE child; a repeated code replaces the earlier
	 * Watchlist under that key.
	 */
	private HashMap<String, Watchlist> stocks = null;
	
	/**
	 * These hold the objects being filled between an element's start and end, and child elements
	 * write into whichever was created last. A FOREX must therefore sit inside a CURRENCY for its
	 * entry to be added to that stock.
	 */
	private Watchlist currentStock = null;
	private OhlcSnapshot currentEntry = null;
	
	public StockFeedParser(InputSource inputSource)
	{
		super(inputSource);
		// reset must run before parse because CURRENCY end events put into the map it creates.
		reset();
		parse();
	}
	
	@Override
	protected void reset()
	{
		stocks = new HashMap<String, Watchlist>();
	}

	@Override
	protected void onStartDocument() throws SAXException {
	}

	@Override
	protected void onEndDocument() throws SAXException {
	}

	@Override
	public void setTag(Byte tag) {
	}

	@Override
	public void cancel() {
	    // Cancelling only publishes this parser on the shared EventBus instance.
	    EventBus.getInstance().dispatch(this);
	}

	@Override
	protected void onFailure() {
	}

	@Override
	protected void onElementStart(String uri, String localName, String qName,
			Attributes attributes) throws SAXException { 
		switch (currentElement)
		{
		case CURRENCY:
			currentStock = new Watchlist();
			break;
		case FOREX:
			currentEntry = new OhlcSnapshot();
		}
	}

	@Override
	protected void onText(char[] ch, int start, int length)
			throws UnsupportedEncodingException {
		// SAX may deliver one element's text in several chunks, so each chunk is appended rather
		// than assigned.
		String content = new String(ch, start, length);
		switch (currentElement) {
			case LAST_UPD:
			case FEED_HKT:
			case FEED_GMT:
			case FEED_EST:
			case CODE:
			case SYMBOL:
			case DESP:
			case BID:
			case ASK:
			case PREV_CLOSE:
			case BID_HIGH:
			case BID_LOW:
			case ASK_HIGH:
			case ASK_LOW:
				textBuffer.append(content);
				break;

			// localized descriptions are re-decoded as UTF-8
			case CHI_DESP:
			case CN_DESP:
			case JP_DESP:
				String decodedContent = new String(content.getBytes(), "UTF-8");
				textBuffer.append(decodedContent);
				break;
		}
	}

	@Override
	protected void onElementEnd(String uri, String localName, String qName) throws SAXException { 
		switch (currentElement) {
			case LAST_UPD:
				lastUpdate = textBuffer.toString();
				break;
			case FEED_HKT:
				hkFeedTime = textBuffer.toString();
				break;
			case FEED_GMT:
				gmtFeedTime = textBuffer.toString();
				break;
			case FEED_EST:
				estFeedTime = textBuffer.toString();
				break;
			case CURRENCY:
				// The key comes from the CODE child, which must end before its CURRENCY does.
				stocks.put(currentStock.getName(), currentStock);
				break;
			case CODE:
				currentStock.setName(textBuffer.toString());
				break;
			case FOREX:
				currentStock.getItems().add(currentEntry);
				break;
			case SYMBOL:
				currentEntry.setSymbol(textBuffer.toString());
				break;
			case DESP:
				currentEntry.setName(textBuffer.toString());
				break;
			case CHI_DESP:
				currentEntry.setPeriod(textBuffer.toString());
				break;
			case CN_DESP:
				currentEntry.setCurrency(textBuffer.toString());
				break;
			case JP_DESP:
				currentEntry.setNote(textBuffer.toString());
				break;
			case BID:
				// Each numeric field parses the buffered text as a float. Text such as "n/a"
				// throws, the exception is swallowed and the setter is not called.
				float value;
				try {
					value = Float.valueOf(textBuffer.toString());
					currentEntry.setOpen(value);
				} catch (Exception e) {
				}
				break;
			case ASK:
				try {
					value = Float.valueOf(textBuffer.toString());
					currentEntry.setHigh(value);
				} catch (Exception e) {
				}
				break;
			case PREV_CLOSE:
				try {
					value = Float.valueOf(textBuffer.toString());
					currentEntry.setLow(value);
				} catch (Exception e) {
				}
				break;
			case BID_HIGH:
				try {
					value = Float.valueOf(textBuffer.toString());
					currentEntry.setClose(value);
				} catch (Exception e) {
				}
				break;
			case BID_LOW:
				try {
					value = Float.valueOf(textBuffer.toString());
					currentEntry.setPrevClose(value);
				} catch (Exception e) {
				}
				break;
			case ASK_HIGH:
				try {
					value = Float.valueOf(textBuffer.toString());
					currentEntry.setVolume(value);
				} catch (Exception e) {
				}
				break;
			case ASK_LOW:
				try {
					value = Float.valueOf(textBuffer.toString());
					currentEntry.setTurnover(value);
				} catch (Exception e) {
				}
				break;
			default: // Other QuoteField elements
		}
	}

}
