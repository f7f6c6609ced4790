/*
 * Parses a quote XML stream through SAX callbacks into a list of Trade records, plus page figures
 * and a last-update string. The constructor calls reset before parse, so the record list exists
 * before any callback runs, and parsing finishes inside the constructor. Each UNDERLYING start
 * opens a new Trade. onText gathers character data for known fields into the inherited text
 * buffer. onElementEnd converts that text and stores it on the current Trade or in the page
 * fields. currentElement and textBuffer are shared with XmlHandler.
 */
package com.evvevik.quote.xml;

import com.evvevik.events.EventBus;
import com.evvevik.quote.QuoteField;
import com.evvevik.quote.model.Trade;
import com.evvevik.request.XmlHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class QuoteXmlParser2
        extends XmlHandler{

    private int page;
    private int pageSize;
    private int totalRecords;
    private String lastUpdate = null;
    /**
     * Receives a Trade only when an UNDERLYING element closes.
     */
    private ArrayList<Trade> records;
    /**
     * Replaced at each UNDERLYING start, so a field element that ends before the first UNDERLYING
     * start finds this still null.
     */
    private Trade currentRecord;

    // ----------------------------------------------------------------------------------------------------
    // Constructor
    // ----------------------------------------------------------------------------------------------------
    public QuoteXmlParser2(InputSource inputSource)
    {
        super(inputSource);
        reset();
        parse();
    }

    @Override
    protected void onStartDocument()
            throws SAXException {

    }

    @Override
    protected void onEndDocument()
            throws SAXException {

    }

    @Override
    protected void onElementStart(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {

        if (currentElement == QuoteField.UNDERLYING)

            currentRecord = new Trade();

    }

    @Override
    protected void onText(char[] ch, int start, int length)
            throws UnsupportedEncodingException {

        // SAX may split one element's text across several calls, so every case appends to the
        // buffer instead of assigning.
        String value = new String(ch, start, length);

        switch (currentElement)
        {
            case LAST_UPDATE:

                textBuffer.append(value);
                break;

            // getBytes encodes with the platform default charset, so the decoded result depends on
            // that setting; the charset-named String constructor is why
            // UnsupportedEncodingException is declared.
            case DESP:
            case UNDERLYING_DESP:

                    // Description text is re-decoded as UTF-8
                    String decoded = new String(value.getBytes(), "UTF-8");
                    textBuffer.append (decoded);

                break;

            case SYMBOL:
            case UNDERLYING:
            case CALL:
            case PUT:
            case PREVIOUS_CALL:
            case PREVIOUS_PUT:

                textBuffer.append(value);
            break;

            case PAGE:
            case PAGE_SIZE:
            case TOTAL_RECORD:
                    textBuffer.append(value);
                    break;

            default:
                break;
        }
    }

    @Override
    protected void onElementEnd(String uri, String localName, String qName)
            throws SAXException {

        if (currentElement == QuoteField.LAST_UPDATE)

            lastUpdate = textBuffer.toString();

        else
        {
            switch (currentElement)
            {
                case SYMBOL:
                    currentRecord.setSymbol(textBuffer.toString());
                    break;

                case DESP:
                    currentRecord.setExchange(textBuffer.toString());
                    break;

                case PAGE:
                    // parseInt throws NumberFormatException on empty or non-numeric text; even "
                    // 3" with a leading space fails.
                    page = Integer.parseInt(textBuffer.toString());
                    break;

                case PAGE_SIZE:
                    pageSize = Integer.parseInt(textBuffer.toString());
                    break;

                case TOTAL_RECORD:
                    totalRecords = Integer.parseInt(textBuffer.toString());
                    break;

                case UNDERLYING:
                    // Child values set before this point all land on the same object, which is
                    // added here once its closing tag arrives.
                    records.add(currentRecord);
                    break;

                case CALL:
                    // Long.valueOf throws NumberFormatException out of this callback when the text
                    // is not a plain integer.
                    currentRecord.setOpenTime(Long.valueOf(textBuffer.toString()));
                    break;
                case PUT:
                    currentRecord.setCloseTime(Long.valueOf(textBuffer.toString()));
                    break;

                case PREVIOUS_CALL:
                    currentRecord.setSettleTime(Long.valueOf(textBuffer.toString()));
                    break;
                case PREVIOUS_PUT:
                    currentRecord.setExpireTime(Long.valueOf(textBuffer.toString()));
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void setTag(Byte tag) {
    }

    @Override
    protected void onFailure() {
    }

    @Override
    protected void reset()
    {
        // A new list drops any records collected before.
        records = new ArrayList<Trade>();
    }

    @Override
    public void cancel()
    {
        // cancel only posts this parser to the shared EventBus instance and leaves the collected
        // records as they are.
        EventBus eventBus = EventBus.getInstance();
        eventBus.dispatch(this);
    }
}
