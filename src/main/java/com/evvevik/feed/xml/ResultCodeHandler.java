/*
 * Parses a reply only for its RES element and stores the number in the inherited resultCode. Every
 * other tag is ignored, and the class keeps no state of its own, so init() and reset() do nothing.
 * The constructor parses at once; register() is left for the caller.
 */
package com.evvevik.feed.xml;

import com.evvevik.p.dispatch.EventDispatcher;
import com.evvevik.xml.parse.AbstractXmlHandler;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ResultCodeHandler extends AbstractXmlHandler {

    public ResultCodeHandler(InputSource source) {
        super(source);
        init();
        parseSource();
    }

    @Override
    public void register() {
        EventDispatcher.getInstance().dispatchResultCode(this);
    }

    @Override
    protected void init() {
    }

    @Override
    protected void onStartTag(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    }

    @Override
    protected void onText(char[] chars, int start, int length) throws UnsupportedEncodingException {
        String value = new String(chars, start, length);
        switch (currentTag) {
            case RES:
                // Characters may arrive in several chunks, so they are appended here and parsed
                // only once RES closes.
                text.append(value);
                break;
        }
    }

    @Override
    protected void onEndTag(String uri, String localName, String qName) throws SAXException {
        switch (currentTag) {
            case RES:
                try {
                    // Non-numeric or empty text leaves resultCode unchanged, -1 by default.
                    resultCode = Integer.valueOf(text.toString());
                } catch (Exception ex) {
                }
                break;
        }
    }

    @Override
    protected void reset() {
    }

    @Override
    protected void onDocumentStart() throws SAXException {
    }

    @Override
    protected void onDocumentEnd() throws SAXException {
    }
}
