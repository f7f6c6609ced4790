/*
 * Parses an order-information XML response through the SAX callbacks of its base handler, which
 * gather element text in textBuffer. When an element ends, the text of an INFORMATION element is
 * split into comma-separated key=value pairs and any ORDER_STATUS value becomes the result, while
 * SEQ_NO text is kept raw. process passes the handler itself to the shared event dispatcher.
 */
package com.evvevik.xml.handler;

import com.evvevik.trading.codes.OrderStatus;
import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.feed.BaseXmlHandler;
import com.evvevik.fields.ResponseField;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class OrderXmlHandler extends BaseXmlHandler implements com.evvevik.trading.event.OrderInfoResponse {

    /**
     * Stays null until an INFORMATION element carries an ORDER_STATUS key.
     */
    private OrderStatus result = null;
    private String currentValue = null;

    public OrderXmlHandler(InputSource inputSource) {
        super(inputSource);
    }

    @Override
    public void process() {
        EventDispatcher.getInstance().dispatchOrderInfo(this);
    }

    @Override
    protected void onCharacters(char[] ch, int start, int length) throws UnsupportedEncodingException {
        String data = new String(ch, start, length);
        // Appends rather than assigns because SAX may deliver one element's text in several
        // chunks.
        this.textBuffer.append(data);
    }

    @Override
    protected void onEndElement(String namespaceURI, String localName, String qName) throws SAXException {
        switch (this.currentTag) {
            case INFORMATION:
                // comma-separated "key=value" pairs
                String kv[] = this.textBuffer.toString().split(",");

                for (int i = 0; i < kv.length; i++) {
                    // The limit of 2 keeps any later '=' inside the value, so "a=b=c" gives key
                    // "a" and value "b=c".
                    String pair[] = kv[i].split("=", 2);

                    switch (ResponseField.lookup.get(pair[0])) {
                        case ORDER_STATUS:
                            // When the same text holds several ORDER_STATUS pairs, the last one
                            // wins.
                            result = OrderStatus.fromCode(pair[1]);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case SEQ_NO:
                currentValue = this.textBuffer.toString();

                break;
            default:
                break;
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onDocumentStart() throws SAXException {

    }

    @Override
    protected void onDocumentEnd() throws SAXException {

    }

    @Override
    protected void onStartElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {

    }

    public OrderStatus getResult() {
        return result;
    }
}
