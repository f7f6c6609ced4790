/*
 * Builds a StockContainer from a page-list reply in the same way as PageDetailHandler. One W
 * element supplies the StockInfo, and its S children become StockQuotes in a TreeMap keyed by RID.
 * The difference is that a WID child element is also read, and its text can replace the count
 * taken from the W attribute. Parsing runs inside the constructor after init(). Once it finishes,
 * reset() discards the working fields and pages holds the result.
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

public class PageListHandler extends AbstractXmlHandler {

    private StockContainer pages = null;
    private StockInfo widget = null;
    /**
     * Sorted by record id; a duplicate RID overwrites the earlier quote.
     */
    private TreeMap<Integer, StockQuote> records = null;
    private StockQuote currentRecord = null;
    private int recordId = -1;

    public PageListHandler(InputSource source) {
        super(source);
        // Must follow init(), since every callback fired by the parse uses pages, widget and
        // records.
        init();
        parseSource();
    }

    @Override
    protected void init() {
        pages = new StockContainer();
        widget = new StockInfo();
        records = new TreeMap<>();
    }

    @Override
    protected void onStartTag(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        switch (currentTag) {
            case S:
                // Integer.valueOf throws on a missing or non-numeric RID; the base class swallows
                // it, so the previous recordId and currentRecord are reused for this S.
                recordId = Integer.valueOf(attributes.getValue(uri, MessageTag.RID.toString()));
                currentRecord = new StockQuote();
                break;
            case W:
                // Count first comes from the WID attribute; a WID child element closing later
                // overrides it.
                widget.setCount(Integer.valueOf(attributes.getValue(uri, MessageTag.WID.toString())));
                break;
        }
    }

    @Override
    protected void onText(char[] chars, int start, int length) throws UnsupportedEncodingException {
        String value = new String(chars, start, length);
        switch (currentTag) {
            case D:
                // D text is appended as already decoded by the parser
                text.append(value);
                break;
            case WID:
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
                pages.setStockMap(records);
                pages.setInfo(widget);
                break;
            case WID:
                // A WID element is a child of W and closes after W opens, so text "7" here
                // replaces an attribute value of 3; non-numeric text throws, the base class
                // discards it, and the attribute value stays.
                widget.setCount(Integer.valueOf(text.toString()));
                break;
            case D:
                widget.setName(text.toString());
                break;
            case S:
                // Stores the quote whose C, BP, BV and BD children have just been read into
                // currentRecord.
                records.put(recordId, currentRecord);
                break;
            case C:
                try {
                    currentRecord.setCode(Integer.valueOf(text.toString()));
                } catch (Exception ex) {
                }
                break;
            case BP:
                try {
                    // Float.valueOf accepts forms such as "12.5" or "1e3"; text it rejects leaves
                    // the price unchanged.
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
                widget.setMarket(text.toString());
                break;
            case DEFAULT:
                // Active only for the exact text "1".
                widget.setActive("1".equals(text.toString()));
                break;
            case RES:
                try {
                    resultCode = Integer.valueOf(text.toString());
                } catch (Exception ex) {
                }
                break;
        }
    }

    @Override
    protected void reset() {
        // Called after the document ends or after a parser error; pages is left intact.
        currentRecord = null;
        records = null;
        widget = null;
    }

    @Override
    public void register() {
        EventDispatcher.getInstance().dispatchPageList(this);
    }

    @Override
    protected void onDocumentStart() throws SAXException {
    }

    @Override
    protected void onDocumentEnd() throws SAXException {
    }
}
