/*
 * Parses an XML response through SAX callbacks, appending all character data to the inherited text
 * buffer and capturing the buffer's text when an INFORMATION element closes. Calling process()
 * afterwards hands this handler to the event dispatcher as a withdrawal response.
 */
package com.evvevik.xml.handler;

import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.fields.ResponseField;
import com.evvevik.feed.BaseXmlHandler;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class InformationHandler extends BaseXmlHandler implements com.evvevik.trading.event.WithdrawalResponse {

    /**
     * Stays null unless an element ends while the current tag is INFORMATION.
     */
    private String information = null;

    public InformationHandler(InputSource input) {
        super(input);
    }

    @Override
    protected void onDocumentStart() throws SAXException {
    }

    @Override
    protected void onCharacters(char[] ch, int start, int length) throws UnsupportedEncodingException {
        String data = new String(ch,start,length);
        // The parser may split one element's text across several calls, so chunks are appended
        // rather than assigned.
        textBuffer.append(data);
    }

    @Override
    protected void onDocumentEnd() throws SAXException {
    }

    @Override
    protected void onStartElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {
    }

    @Override
    protected void onEndElement(String namespaceURI, String localName, String qName) throws SAXException {
        // Text from any other element is left unread here.
        if(currentTag == ResponseField.INFORMATION){
            information = textBuffer.toString();
        }
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public void process() {
        // Passes the handler itself as the withdrawal event.
        EventDispatcher.getInstance().dispatchWithdrawal(this);
    }
}
