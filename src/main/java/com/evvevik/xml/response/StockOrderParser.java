/*
 * Reads a stock order response from XML with SAX callbacks and keeps its fields for later reads
 * through getters. Parsing runs inside the constructor, so every getter reflects the whole
 * document once construction returns. Text is collected in onText into the inherited textBuffer
 * for the element named by currentTag, and onElementEnd converts that buffered text into the
 * matching field. process then passes the filled parser to the message dispatcher.
 */
package com.evvevik.xml.response;

import com.evvevik.api.internal.ErrorRegistry;
import com.evvevik.dispatch2.MessageDispatcher;
import com.evvevik.xmlapi.XmlTextParser;
import com.evvevik.exceptions.NullValueException;
import com.evvevik.field.FieldKey;

import java.io.IOException;
import java.math.BigDecimal;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class StockOrderParser extends XmlTextParser {

    /**
     * String fields start as empty strings, so a getter returns "" rather than null when its
     * element never appears.
     */
    private String accountId = "";
    private String symbol = "";
    private String name = "";
    private String nameChi = "";
    private String nameChs = "";
    private String orderType = "";
    private String orderQualifier = "";
    private boolean buy = false;
    /**
     * Stays null until a QUANTITY element parses as a BigDecimal, and likewise for price with
     * PRICE.
     */
    private BigDecimal quantity = null;
    private BigDecimal price = null;
    /**
     * Stays -1 unless a LOT_SIZE element's text parses as an integer.
     */
    private int lotSize = -1;

    /**
     * onPrepare runs after the superclass constructor and before super.parse(), so any setup it
     * does is in place before the first SAX callback.
     */
    public StockOrderParser(InputSource source) throws IOException, SAXException {
        super(source);

        onPrepare();

        super.parse();
    }

    @Override
    protected void release() {
    }

    @Override
    protected void onPrepare() {
    }

    @Override
    protected void onDocumentStart() throws SAXException {
    }

    @Override
    protected void onDocumentEnd() throws SAXException {
    }

    @Override
    public void onText(char[] ch, int start, int length) {
        // SAX may split one element's text across several calls, and each piece is trimmed before
        // it is added to the buffer.
        String content = new String(ch, start, length).trim();

        // Only the listed tags collect text, and characters under any other tag are dropped.
        switch (currentTag) {

            case CODE:
            case ACCOUNT_ID:
            case SYMBOL:
            case NAME:
            case NAME_CHI:
            case NAME_CHS:
            case BUY_OR_SELL:
            case QUANTITY:
            case PRICE:
            case ORDER_TYPE:
            case ORDER_QUALIFIER:
            case LOT_SIZE:
                textBuffer.append(content);
                break;

            // Error code text goes to the inherited text field instead of textBuffer.
            case ERROR_CODE:
                text += content;
                break;
        }
    }

    @Override
    public void onElementStart(String namespaceURI,
                               String localName,
                               String qName,
                               Attributes atts) throws SAXException {
    }

    @Override
    public void onElementEnd(String namespaceURI,
                             String localName,
                             String qName) throws SAXException {

        // The element's local name is mapped to a FieldKey, and that key decides which field
        // receives the buffered text.
        FieldKey fieldKey = FieldKey.BY_NAME.get(localName);

        switch (fieldKey) {

            case ACCOUNT_ID:
                this.accountId = textBuffer.toString();
                break;
            case SYMBOL:
                this.symbol = textBuffer.toString();
                break;
            case NAME:
                this.name = textBuffer.toString();
                break;
            case NAME_CHI:
                this.nameChi = textBuffer.toString();
                break;
            case NAME_CHS:
                this.nameChs = textBuffer.toString();
                break;
            // The match is exact and case sensitive: "BUY" sets buy to true, "SELL" sets it to
            // false, and any other text, such as "buy", throws the registry's parse error.
            case BUY_OR_SELL:
                if ("BUY".equals(textBuffer.toString())) {
                    this.buy = true;
                } else if ("SELL".equals(textBuffer.toString())) {
                    this.buy = false;
                } else {
                    throw ErrorRegistry.getInstance().getParseError();
                }
                break;
            // Malformed numbers are ignored and leave the previous value.
            case QUANTITY:
                try {
                    this.quantity = new BigDecimal(stripCommas(textBuffer.toString()));
                } catch (Exception e) {
                }
                break;
            case PRICE:
                try {
                    this.price = new BigDecimal(stripCommas(textBuffer.toString()));
                } catch (Exception e) {
                }
                break;
            case ORDER_TYPE:
                this.orderType = textBuffer.toString();
                break;
            case ORDER_QUALIFIER:
                this.orderQualifier = textBuffer.toString();
                break;
            case LOT_SIZE:
                try {
                    // Like quantity and price, the text goes through stripCommas before parsing,
                    // and a failed parse keeps the -1 default.
                    this.lotSize = Integer.valueOf(stripCommas(textBuffer.toString()));
                } catch (Exception e) {
                }
                break;
            case CODE:
                try {
                    // The status code goes through no stripCommas call, and a failed parse leaves
                    // statusCode unchanged.
                    this.statusCode = Integer.valueOf(textBuffer.toString());
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public void process() {
        // Runs after parsing, so the dispatcher receives a parser whose fields are already filled.
        MessageDispatcher.getInstance().dispatchIndex(this);
    }

    public String getSymbol() {
        return symbol;
    }

    public String getName() {
        return name;
    }

    public String getNameChi() {
        return nameChi;
    }

    public String getNameChs() {
        return nameChs;
    }

    public boolean isBuy() {
        return buy;
    }

    /**
     * Returns null when no quantity was parsed, whereas getPrice throws in that case.
     */
    public BigDecimal getQuantity() {
        return quantity;
    }

    /**
     * Throws the registry's data error when no PRICE element produced a valid number.
     */
    public BigDecimal getPrice() throws NullValueException {

        if (price == null) {
            throw ErrorRegistry.getInstance().getDataError();
        }
        return price;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getNameEng() {
        return name;
    }
}
