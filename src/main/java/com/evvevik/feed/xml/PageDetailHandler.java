/*
 * Parses a page-detail XML reply into a StockContainer. A W element carries the page's StockInfo,
 * and each S element inside it becomes a StockQuote keyed by its RID attribute. The constructor
 * calls init() and then parses right away, so by the time it returns the base-class callbacks have
 * filled item and records. On the closing W both are handed to pages. Element text is gathered in
 * onText, read back in onEndTag and then cleared by the base class; reset() drops the working
 * fields but keeps pages.
 */
package com.evvevik.feed.xml;

import com.evvevik.p.dispatch.EventDispatcher;
import com.evvevik.model.quote.StockContainer;
import com.evvevik.model.quote.StockInfo;
import com.evvevik.model.quote.StockQuote;
import com.evvevik.protocol2.MessageTag;
import com.evvevik.xml.parse.AbstractXmlHandler;

import java.io.UnsupportedEncodingException;
import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PageDetailHandler extends AbstractXmlHandler {

    private StockContainer pages = null;
    private StockInfo item = null;
    /**
     * TreeMap orders quotes by ascending record id, so RIDs arriving as 5 then 2 are iterated as
     * 2, 5; a repeated RID replaces the earlier quote.
     */
    private TreeMap<Integer, StockQuote> records = null;
    private StockQuote currentRecord = null;
    /**
     * Holds the RID of the open S element until its end tag stores currentRecord under it.
     */
    private int recordId = -1;

    public PageDetailHandler(InputSource source) {
        super(source);
        // init() must run before parseSource(), because the parse callbacks write into the objects
        // it creates.
        init();
        parseSource();
    }

    @Override
    protected void init() {
        pages = new StockContainer();
        item = new StockInfo();
        records = new TreeMap<>();
    }

    @Override
    protected void reset() {
        // The base class calls this after the document ends or after a parse error; pages is not
        // touched, so it keeps what the parse built.
        currentRecord = null;
        records = null;
        item = null;
    }

    @Override
    public void register() {
        EventDispatcher.getInstance().dispatchPageDetail(this);
    }

    @Override
    protected void onStartTag(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        switch (currentTag) {
            case S:
                // A missing or non-numeric RID throws here and the base class discards the
                // exception, so recordId and currentRecord keep their values from the previous S.
                recordId = Integer.valueOf(attributes.getValue(uri, MessageTag.RID.toString()));
                currentRecord = new StockQuote();
                break;
            case W:
                item.setCount(Integer.valueOf(attributes.getValue(uri, MessageTag.WID.toString())));
                break;
        }
    }

    @Override
    protected void onText(char[] chars, int start, int length) throws UnsupportedEncodingException {
        String value = new String(chars, start, length);
        switch (currentTag) {
            case D:
                // D text is already decoded by the parser and is appended as is
                text.append(value);
                break;
            case T:
            case C:
            case DEFAULT:
            case RES:
            case BD:
            case BP:
            case BV:
                text.append(value);
                break;
        }
    }

    @Override
    protected void onEndTag(String uri, String localName, String qName) throws SAXException {
        switch (currentTag) {
            case W:
                // The closing W is the only point where the collected records and page info are
                // attached to pages.
                pages.setStockMap(records);
                pages.setInfo(item);
                break;
            case D:
                item.setName(text.toString());
                break;
            case S:
                records.put(recordId, currentRecord);
                break;
            case C:
                try {
                    // The number is parsed from all text collected since the last end tag, so "4"
                    // and "2" delivered in two characters() calls still read as 42; unparsable
                    // text leaves the code unchanged.
                    currentRecord.setCode(Integer.valueOf(text.toString()));
                } catch (Exception ex) {
                }
                break;
            case BP:
                try {
                    currentRecord.setPrice(Float.valueOf(text.toString()));
                } catch (Exception ex) {
                }
                break;
            case BV:
                try {
                    currentRecord.setVolume(Long.valueOf(text.toString()));
                } catch (Exception ex) {
                }
                break;
            case BD:
                try {
                    currentRecord.setTradeCount(Integer.valueOf(text.toString()));
                } catch (Exception ex) {
                }
                break;
            case T:
                item.setMarket(text.toString());
                break;
            case DEFAULT:
                // Only the exact text "1" marks the page active; "0", "true" or an empty element
                // give false.
                item.setActive("1".equals(text.toString()));
                break;
            case RES:
                try {
                    // A non-numeric RES leaves resultCode unchanged, -1 unless set before.
                    resultCode = Integer.valueOf(text.toString());
                } catch (Exception ex) {
                }
                break;
        }
    }

    @Override
    protected void onDocumentStart() throws SAXException {
    }

    @Override
    protected void onDocumentEnd() throws SAXException {
    }
}
