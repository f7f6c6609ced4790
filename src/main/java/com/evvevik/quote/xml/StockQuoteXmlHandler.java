/*
 * Turns a quote XML feed into a list of OhlcBar records plus four feed timestamp strings, driven
 * by SAX callbacks from the XmlHandler base. The constructor calls reset before parse, so the
 * record list exists before any callback adds to it. Text events append to the inherited
 * textBuffer according to the inherited currentElement. End events convert that text into a header
 * string or a field of the bar opened by the last METAL start tag, and a closing METAL tag appends
 * that bar to records.
 */
package com.evvevik.quote.xml;

import com.evvevik.events.EventBus;
import com.evvevik.quote.QuoteField;
import com.evvevik.quote.model.OhlcBar;
import com.evvevik.request.XmlHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class StockQuoteXmlHandler extends XmlHandler {
    /**
     * Each header timestamp is set from the buffered text at its end tag and stays null if the
     * feed lacks that tag.
     */
    private String lastUpdate = null;
    private String hktFeedTime = null;
    private String gmtFeedTime = null;
    private String estFeedTime = null;
    /**
     * Grows by one bar per closed METAL element, in document order.
     */
    private ArrayList<OhlcBar> records = null;
    /**
     * Null until the first METAL start tag; every field end tag writes into whichever bar was
     * opened most recently.
     */
    private OhlcBar currentRecord = null;

    public StockQuoteXmlHandler(InputSource xml) {
        super(xml);
        // Must run before parse, because parse fires callbacks that add to records.
        reset();
        parse();
    }

    @Override
    protected void reset() {
        records = new ArrayList<OhlcBar>();
    }

    @Override
    public void setTag(Byte tag) {
    }

    @Override
    public void cancel() {
        // Dispatches this handler object itself through the shared EventBus instance.
        EventBus.getInstance().dispatch(this);
    }

    @Override
    protected void onStartDocument() throws SAXException {
        // no op
    }

    @Override
    protected void onEndDocument() throws SAXException {
        // no op
    }

    @Override
    protected void onElementStart(String uri, String localName, String name, Attributes attributes) throws SAXException {
        switch (currentElement) {
            case METAL:
                // A fresh bar per METAL start tag, so field values never carry over from the
                // previous record.
                currentRecord = new OhlcBar();
                break;
        }
    }

    @Override
    protected void onText(char[] ch, int start, int length) throws UnsupportedEncodingException {
        // SAX may deliver one element's text in several chunks, so the chunks are appended rather
        // than assigned.
        String val = new String(ch, start, length);
        switch (currentElement) {
            case LAST_UPD:
            case FEED_HKT:
            case FEED_GMT:
            case FEED_EST:
            case SYMBOL:
            case DESP:
            case BID:
            case ASK:
            case PREV_CLOSE:
            case BID_HIGH:
            case BID_LOW:
            case ASK_HIGH:
            case ASK_LOW:
                textBuffer.append(val);
                break;
            // localized descriptions are re-decoded as UTF-8
            case CHI_DESP:
            case CN_DESP:
            case JP_DESP:
                // The characters are encoded with the platform default charset, and those bytes
                // are then decoded as UTF-8.
                String newVal = new String(val.getBytes(), "UTF-8");
                textBuffer.append(newVal);
                break;
        }
    }

    @Override
    protected void onElementEnd(String uri, String localName, String name) throws SAXException {
        // The METAL end tag is checked first so that the finished bar is stored instead of its
        // text being read.
        if (currentElement == QuoteField.METAL) {
            records.add(currentRecord);
        } else {
            switch (currentElement) {
                case LAST_UPD:
                    lastUpdate = textBuffer.toString();
                    break;
                case FEED_HKT:
                    hktFeedTime = textBuffer.toString();
                    break;
                case FEED_GMT:
                    gmtFeedTime = textBuffer.toString();
                    break;
                case FEED_EST:
                    estFeedTime = textBuffer.toString();
                    break;
                case SYMBOL:
                    currentRecord.setSymbol(textBuffer.toString());
                    break;
                case DESP:
                    currentRecord.setName(textBuffer.toString());
                    break;
                case CHI_DESP:
                    // The three localized description tags fill the period, currency and note
                    // fields.
                    currentRecord.setPeriod(textBuffer.toString());
                    break;
                case CN_DESP:
                    currentRecord.setCurrency(textBuffer.toString());
                    break;
                case JP_DESP:
                    currentRecord.setNote(textBuffer.toString());
                    break;
                case BID:
                    try {
                        // Float.valueOf turns text such as "1234.5" into 1234.5f, and BID is
                        // stored as the open price. Text such as "abc" throws, and the catch
                        // leaves the field at its prior value.
                        float bid = Float.valueOf(textBuffer.toString());
                        currentRecord.setOpen(bid);
                    } catch (Exception e) {
                        // unparsable number is ignored
                    }
                    break;
                case ASK:
                    try {
                        float ask = Float.valueOf(textBuffer.toString());
                        // ASK fills the high field.
                        currentRecord.setHigh(ask);
                    } catch (Exception e) {
                    }
                    break;
                case PREV_CLOSE:
                    try {
                        float lowest = Float.valueOf(textBuffer.toString());
                        // PREV_CLOSE fills the low field.
                        currentRecord.setLow(lowest);
                    } catch (Exception e) {
                    }
                    break;
                case BID_HIGH:
                    try {
                        float bidhilo = Float.valueOf(textBuffer.toString());
                        // BID_HIGH fills the close field.
                        currentRecord.setClose(bidhilo);
                    } catch (Exception e) {
                    }
                    break;
                case BID_LOW:
                    try {
                        float bidlolo = Float.valueOf(textBuffer.toString());
                        // BID_LOW fills the previous-close field.
                        currentRecord.setPrevClose(bidlolo);
                    } catch (Exception e) {
                    }
                    break;
                case ASK_HIGH:
                    try {
                        float askhilo = Float.valueOf(textBuffer.toString());
                        // ASK_HIGH fills the volume field.
                        currentRecord.setVolume(askhilo);
                    } catch (Exception e) {
                    }
                    break;
                case ASK_LOW:
                    try {
                        float asklolo = Float.valueOf(textBuffer.toString());
                        // ASK_LOW fills the turnover field.
                        currentRecord.setTurnover(asklolo);
                    } catch (Exception e) {
                    }
                    break;
            }

        }
    }

    /**
     * Does nothing, so records and timestamps keep whatever the callbacks set before the failure.
     */
    @Override
    protected void onFailure() {

    }
}
