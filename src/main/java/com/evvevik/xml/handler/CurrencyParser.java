/*
 * Builds a map from currency code to Currency2 records out of a SAX stream. The start of a
 * CURRENCY element opens a new record, the text of its child elements fills that record's code,
 * base flag and rates, and the end of CURRENCY stores the record under its code. Character data
 * collects in the inherited textBuffer and is read when each element ends. process hands the
 * parser itself to the event dispatcher as a CurrencyResponse, so listeners read the results
 * through getCurrencyMap.
 */
package com.evvevik.xml.handler;

import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.fields.ResponseField;
import com.evvevik.trading.model.Currency2;
import com.evvevik.feed.BaseXmlHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CurrencyParser extends BaseXmlHandler implements com.evvevik.trading.event.CurrencyResponse {

    /**
     * Keyed by currency code; a later record with the same code replaces the earlier one.
     */
    private HashMap<String,Currency2> currencyMap = null;

    /**
     * Record being filled between a CURRENCY start and end; the field setters write into it, so
     * those elements must appear inside a CURRENCY element.
     */
    private Currency2 currentCurrency = null;

    public CurrencyParser(InputSource source) {
        super(source);
        currencyMap = new HashMap<String,Currency2>();
    }

    @Override
    public void process() {
        // Listeners receive this parser as the response and read the parsed currencies from it.
        EventDispatcher.getInstance().dispatch(this);
    }

    @Override
    protected void onStartElement(String nsi, String tag, String en, Attributes attributes) throws SAXException {
        if (currentTag == ResponseField.CURRENCY) {
            currentCurrency = new Currency2();
        }
    }

    @Override
    protected void onCharacters(char[] ac, int i, int j) throws UnsupportedEncodingException {
        // SAX may split one element's text across several calls, so each chunk is appended instead
        // of replacing the text; j is the chunk length.
        String value = new String(ac, i, j);
        textBuffer.append(value);
    }

    @Override
    protected void onEndElement(String nsi, String tag, String en) throws SAXException {
        String textValue = textBuffer.toString();

        if (currentTag == ResponseField.CURRENCY) {
            // The record is keyed by its code, so the CCY child must end before CURRENCY does.
            currencyMap.put(currentCurrency.getCcy(), currentCurrency);
        } else {
            switch (currentTag) {
                case CCY: {
                    currentCurrency.setCcy(textValue);
                    break;
                }

                case BASE_CCY: {
                    // Only the exact text "Y" sets the flag; any other text, including an empty
                    // one, gives false.
                    currentCurrency.setBaseCcy("Y".equals(textValue));
                    break;
                }

                case RATE: {
                    currentCurrency.setRate(textValue);
                    break;
                }

                case BID_RATE: {
                    currentCurrency.setBidRate(textValue);
                    break;
                }

                case ASK_RATE: {
                    currentCurrency.setAskRate(textValue);
                    break;
                }

                default:
                    break;
            }
        }
    }

    public HashMap<String,Currency2> getCurrencyMap() {
        // Returns the field itself rather than a copy.
        return currencyMap;
    }

    @Override
    protected void onDocumentStart() throws SAXException {

    }

    @Override
    protected void onDocumentEnd() throws SAXException {

    }

    @Override
    protected void releaseResources() {

    }
}
