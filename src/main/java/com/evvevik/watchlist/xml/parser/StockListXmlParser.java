/*
 * Builds a StockContainer from a stock list document as SAX events arrive, with parsing run by the
 * constructor right after init creates the empty container, header and map. A W start sets the
 * header count and each S start opens a new quote under its RID. Text of the listed tags gathers
 * in the inherited buffer and is converted at each end tag; S's end stores the quote and W's end
 * attaches map and header to the container. register then passes the handler to EventDispatcher.
 */
package com.evvevik.watchlist.xml.parser;

import com.evvevik.p.dispatch.EventDispatcher;
import com.evvevik.model.quote.StockContainer;
import com.evvevik.model.quote.StockInfo;
import com.evvevik.model.quote.StockQuote;
import com.evvevik.protocol2.MessageTag;
import com.evvevik.protocol2.MessageType;
import com.evvevik.xml.parse.AbstractXmlHandler;

import java.io.UnsupportedEncodingException;
import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class StockListXmlParser extends AbstractXmlHandler {

	private StockContainer container = null;
	private StockInfo header = null;
	private TreeMap<Integer, StockQuote> quotesById = null;
	private StockQuote currentQuote = null;
	private int currentId = -1;
	
	public StockListXmlParser(InputSource source) {
		super(source);
		
		// init must run before parseSource, since every callback writes into the header, map or
		// container it creates.
		init();
		parseSource();
	}

	@Override
	protected void init() {
		container = new StockContainer();
		this.header = new StockInfo();
		this.quotesById = new TreeMap<Integer, StockQuote>();
	}

	@Override
	protected void reset() {
		currentQuote = null;
		// The container still holds the map and header it received at W's end, so these nulls do
		// not empty it.
		quotesById = null;
		header = null;
	}

	@Override
	public void register() {
		EventDispatcher.getInstance().dispatchStockList(this);
	}

	@Override
	protected void onStartTag(String uri, String name, String qName, Attributes attrib) throws SAXException {
		if (currentTag == MessageType.W) {
			// A missing or non-numeric attribute throws NumberFormatException out of this
			// callback.
			header.setCount(Integer.valueOf(attrib.getValue(uri, MessageTag.WID.toString())));
		} else if (currentTag == MessageType.S) {
			currentId = Integer.valueOf(attrib.getValue(uri, MessageTag.RID.toString()));
			currentQuote = new StockQuote();
		}
	}

	@Override
	protected void onText(char[] buffer, int start, int length) throws UnsupportedEncodingException {
		String value = new String(buffer, start, length);
		
		// Tags not listed here, such as W and S, contribute no text.
		switch (currentTag) {
		case D:
			String utf8 = new String(value.getBytes(), "UTF-8");
			text.append(utf8);
			break;
		case BP:
		case BV:
		case BD:
			text.append(value);
			break;
		case C:
			text.append(value);
			break;
		case RES:
			text.append(value);
			break;
		case T:
			text.append(value);
			break;
		case DEFAULT:
			text.append(value);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onEndTag(String uri, String name, String qName) throws SAXException {
		switch (currentTag) {
		case BD:
			try {
				// In each guarded case an unparsable value is ignored, so that field keeps its -1
				// default.
				currentQuote.setTradeCount(Integer.valueOf(text.toString()));
			} catch (Exception e) {}
			break;
		case BP:
			try {
				currentQuote.setPrice(Float.valueOf(text.toString()));
			} catch (Exception e) {}
			break;
		case BV:
			try {
				currentQuote.setVolume(Long.valueOf(text.toString()));
			} catch (Exception e) {}
			break;
		case C:
			try {
				currentQuote.setCode(Integer.valueOf(text.toString()));
			} catch (Exception e) {}
			break;
		case D:
			header.setName(text.toString());
			break;
		case S:
			// TreeMap keeps quotes in ascending id order; a repeated RID replaces the earlier
			// quote.
			quotesById.put(currentId, currentQuote);
			break;
		case W:
			container.setStockMap(quotesById);
			container.setInfo(header);
			break;
		case RES:
			try {
				resultCode = Integer.valueOf(text.toString());
			} catch (Exception e) {}
			break;
		case T:
			header.setMarket(text.toString());
			break;
		case DEFAULT:
			// Only the exact text "1" sets active; anything else, including "true", clears it.
			header.setActive("1".equals(text.toString()));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDocumentStart() throws SAXException {}

	@Override
	protected void onDocumentEnd() throws SAXException {}

}
