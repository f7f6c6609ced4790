/*
 * Fills a ReplyRecord from a reply XML document through the inherited SAX callbacks. Character
 * data goes into the base class's text buffer, and each element end copies that text into the
 * record field picked by the current tag. process() passes the handler to the event dispatcher as
 * a push response.
 */
package com.evvevik.xml.handler;

import com.evvevik.trading.codes.FundTransferType;
import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.trading.model.ReplyRecord;
import com.evvevik.feed.BaseXmlHandler;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ReplyXmlHandler extends BaseXmlHandler implements com.evvevik.trading.event.PushResponse {

    /**
     * Created once in the constructor and filled field by field as element ends arrive.
     */
    private ReplyRecord sink;

    public ReplyXmlHandler(InputSource source) {
        super(source);
        sink = new ReplyRecord();
    }

    @Override
    public void process() {
        // The handler itself is dispatched; the record is not passed separately.
        EventDispatcher.getInstance().dispatchPush(this);
    }

    @Override
    protected void onCharacters(final char[] ch, final int start, final int length) throws UnsupportedEncodingException {
        // SAX may split an element's text into several calls, so each chunk is appended rather
        // than stored.
        String s = new String(ch, start, length);
        textBuffer.append(s);
    }

    @Override
    protected void onDocumentStart() throws SAXException {
    }

    @Override
    protected void onEndElement(final String uri, final String localName, final String qName) throws SAXException {
        String text = textBuffer.toString();
        // Tags matching no case are ignored, and setters get the raw text unconverted.
        switch (currentTag) {
            case CLIENT_ACC_CODE:
                sink.setClientAccCode(text);
                break;
            case CCY:
                sink.setCcy(text);
                break;
            case RATE:
                sink.setRate(text);
                break;
            case UNCLEARED_AMT:
                sink.setUnclearedAmt(text);
                break;
            case AMOUNT:
                sink.setAmount(text);
                break;
            case TRAN_TYPE:
                try {
                    // If fromCode throws, the record keeps its previous transfer type.
                    sink.setTranType(FundTransferType.fromCode(text));
                } catch (Exception ignored) {
                    // an unrecognised transfer type code is skipped
                }
                break;

        }
    }

    @Override
    protected void onDocumentEnd() throws SAXException {
    }

    @Override
    protected void onStartElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
    }

    @Override
    protected void releaseResources() {
    }
}
