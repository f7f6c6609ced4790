/*
 * Gathers all character data of a document into the textBuffer it inherits from BaseXmlHandler
 * and, when processed, passes itself to EventDispatcher as a cash in/out status; element, document
 * and release hooks do nothing.
 */
package com.evvevik.xml.handler;

import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.feed.BaseXmlHandler;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Handler that registers itself with the event dispatcher and collects the document's character data.
 *
 */
public class TextStatusHandler  extends BaseXmlHandler implements com.evvevik.trading.event.CashIOStatus {

    public TextStatusHandler(InputSource source) {
        super(source);
    }

    @Override
    public void process() {
        EventDispatcher.getInstance().dispatchCashIOStatus(this);
    }

    @Override
    protected void onCharacters(char[] characters, int start, int length) throws UnsupportedEncodingException {
        // SAX may split one text node across several calls, so each chunk is appended; nothing
        // here clears the buffer, so text of separate elements runs together, e.g.
        // <a>ab</a><b>cd</b> yields abcd.
        String chars = new String(characters, start, length);
        textBuffer.append(chars);
    }

    @Override
    protected void onEndElement(String uri, String localName, String qName) throws SAXException {

    }

    @Override
    protected void onStartElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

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
