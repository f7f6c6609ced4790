/*
 * Keeps nothing from a parsed document: when processed it passes itself to EventDispatcher as a
 * connection status, and every SAX hook and the resource release have empty bodies.
 */
package com.evvevik.xml.handler;

import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.feed.BaseXmlHandler;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Handler that registers itself with the event dispatcher and ignores the document's content.
 *
 */
public class NullStatusHandler extends BaseXmlHandler implements com.evvevik.trading.event.ConnectionStatus {
    /**
     * Constructor.
     * @param source XML source.
     */
    public NullStatusHandler(InputSource source) {
        super(source);
    }

    @Override
    public void process() {
        EventDispatcher.getInstance().dispatchConnectionStatus(this);
    }

    /**
     * Character data is dropped, so the dispatched status carries no document text; the element
     * and document hooks below do nothing either, and releaseResources holds nothing to free.
     */
    @Override
    protected void onCharacters(char[] characters, int start, int length) throws UnsupportedEncodingException {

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
