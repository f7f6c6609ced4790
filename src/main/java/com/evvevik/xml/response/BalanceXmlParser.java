/*
 * Parses an account-balance XML reply into Quote objects, one per cash-holding element, with the
 * balance figures placed in the quote's price fields. The constructor sets up state and parses at
 * once, so a built instance already holds its results. Element starts open a new Quote, text of
 * value tags is gathered into the inherited textBuffer, and element ends convert that text and
 * store it or append the finished Quote. process passes the whole parser to MessageDispatcher.
 */
package com.evvevik.xml.response;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.evvevik.api.model.Quote;
import com.evvevik.dispatch2.MessageDispatcher;
import com.evvevik.field.FieldKey;
import com.evvevik.xmlapi.XmlParser;

public class BalanceXmlParser extends XmlParser {
    
    /**
     * Holdings in document order; null until onPrepare runs.
     */
    private Vector<Quote> balances = null;
    private Quote currentBalance = null;
    
    public BalanceXmlParser(InputSource is)
        throws IOException, SAXException {
        super(is);
        
        // Must come before parse, since onElementEnd adds to balances. The explicit null field
        // initializers run after super(is) returns, so they would overwrite setup done inside the
        // superclass constructor.
        this.onPrepare();
        super.parse();
    }
    
    /**
     * Left empty because onPrepare creates all per-parse state.
     */
    @Override
    protected void onDocumentStart() throws SAXException {
        
    }
    
    @Override
    protected void onDocumentEnd() throws SAXException {
        
    }
    
    @Override
    protected void onPrepare() {
        this.balances = new Vector<>();
        // Placeholder, so value tags met before any holding element write into a throwaway Quote
        // instead of null.
        this.currentBalance = new Quote();
    }
    
    @Override
    public void onElementStart(String ns, String localName, String qName, Attributes attrs)
        throws SAXException {
        
        // Consolidated holdings are marked valid and plain cash holdings invalid. Both read
        // CURRENCY as symbol and TRANSFORM_TO as name, by namespace and local name.
        switch (currentTag) {
            case CONSOLIDATED_CASH_HOLDING:
                currentBalance = new Quote();
                currentBalance.setValid(true);
                currentBalance.setSymbol(attrs.getValue(ns, "CURRENCY"));
                currentBalance.setName(attrs.getValue(ns, "TRANSFORM_TO"));
                break;
            case CASH_HOLDING:
                currentBalance = new Quote();
                currentBalance.setValid(false);
                currentBalance.setSymbol(attrs.getValue(ns, "CURRENCY"));
                currentBalance.setName(attrs.getValue(ns, "TRANSFORM_TO"));
                break;
        }
    }
    
    @Override
    public void onText(char[] ch, int start, int length) {
        // Trimming drops whitespace between tags, and a value split over several callbacks is
        // joined with no spaces.
        String text = new String(ch, start, length).trim();
        
        // Only the text of value-bearing tags is collected
        switch (currentTag) {
            case CODE:
            case PORTFOLIO_VALUE:
            case MARKET_VALUE:
            case TRADE_DATE_BALANCE:
            case SETTLEMENT_DATE_BALANCE:
            case BUYING_POWER_QUALIFIED_SEC:
            case INVESTMENT_POWER:
            
                textBuffer.append(text);
                break;
        }
    }
    
    @Override
    @SuppressWarnings("Duplicates")
    public void onElementEnd(String ns, String localName, String qName)
        throws SAXException {
        
        FieldKey tag = FieldKey.BY_NAME.get(localName);
        
        switch (tag) {
            case CONSOLIDATED_CASH_HOLDING:
            case CASH_HOLDING:
                // The holding is stored only when it closes, after its child values are set.
                balances.add(currentBalance);
                break;
            case CODE:
                try {
                    // A non-numeric code is ignored and statusCode keeps its earlier value.
                    this.statusCode = Integer.valueOf(textBuffer.toString());
                } catch (Exception ex) {
                    //Do Nothing
                }
                break;
            // Balance figures reuse Quote's price slots: trade-date balance to bid, settlement to
            // ask, market value to high, portfolio value to low, buying power to open, investment
            // power to close. Text that BigDecimal still rejects leaves the field unset.
            case TRADE_DATE_BALANCE:
                try {
                    currentBalance.setBid(new BigDecimal(
                            stripCommas(textBuffer.toString())));
                    
                } catch (Exception ex) {
                    //Do Nothing
                }
                break;
            case SETTLEMENT_DATE_BALANCE:
                try {
                    currentBalance.setAsk(new BigDecimal(
                            stripCommas(textBuffer.toString())));
                    
                } catch (Exception ex) {
                    //Do Nothing
                }
                break;
            case MARKET_VALUE:
                try {
                    currentBalance.setHigh(new BigDecimal(
                            stripCommas(textBuffer.toString())));
                    
                } catch (Exception ex) {
                    //Do Nothing
                }
                break;
            case PORTFOLIO_VALUE:
                try {
                    currentBalance.setLow(new BigDecimal(
                            stripCommas(textBuffer.toString())));
                    
                } catch (Exception ex) {
                    //Do Nothing
                }
                break;
            case BUYING_POWER_QUALIFIED_SEC:
                try {
                    currentBalance.setOpen(new BigDecimal(
                            stripCommas(textBuffer.toString())));
                    
                } catch (Exception ex) {
                    //Do Nothing
                }
                break;
            case INVESTMENT_POWER:
                try {
                    currentBalance.setClose(new BigDecimal(
                            stripCommas(textBuffer.toString())));
                    
                } catch (Exception ex) {
                    //Do Nothing
                }
                break;
        }
    }
    
    @Override
    public void process() {
        // The dispatcher receives the parser itself, so getBalances is how the results reach it.
        MessageDispatcher.getInstance().dispatchAccount(this);
    }
    
    @Override
    protected void release() {
        
    }
    
    /**
     * Returns the field itself, not a copy, with valid and invalid holdings mixed.
     */
    public Vector<Quote> getBalances() {
        return balances;
    }
    
    
}
