/*
 * Base for SAX handlers that turn one XML reply into model objects. A subclass constructor stores
 * the source, calls init() and then parseSource(), which parses synchronously with this object as
 * content handler. The parse routes start tags, characters and end tags to the subclass hooks, but
 * only for names found in MessageType.byCode. Exceptions from the hooks are swallowed, and the
 * text buffer is emptied after every end tag. When the document ends or parsing fails, reset() is
 * called.
 */
package com.evvevik.xml.parse;

import com.evvevik.security.util.EmptyEntityResolver;
import com.evvevik.protocol2.MessageType;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public abstract class AbstractXmlHandler extends DefaultHandler {

    /**
     * Stays -1 until a subclass parses a numeric RES value.
     */
    protected int resultCode = -1;
    private InputSource source = null;
    protected MessageType currentTag = MessageType.NULL;
    /**
     * Subclasses append element text here; it is emptied after each end tag and set to null at
     * document end.
     */
    protected StringBuffer text = null;

    public AbstractXmlHandler(InputSource source) {
        this.source = source;
        text = new StringBuffer();
    }

    @Override
    public void startDocument() throws SAXException {
        onDocumentStart();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // tags unknown to MessageType leave currentTag null and are skipped
        currentTag = MessageType.byCode.get(localName);
        if (currentTag != null) {
            try {
                // Discarding hook exceptions lets one malformed element fail alone instead of
                // aborting the whole parse.
                onStartTag(uri, localName, qName, attributes);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void characters(char[] chars, int start, int length) {
        if (currentTag != null) {
            try {
                onText(chars, start, length);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Looked up again from the closing name because inner elements have changed currentTag
        // since the start tag; in a W holding a D, the closing W must see W.
        currentTag = MessageType.byCode.get(localName);
        if (currentTag != null) {
            try {
                onEndTag(uri, localName, qName);
            } catch (Exception e) {
            }

        }
        // NULL is not null, so text between elements still reaches onText, where the subclasses'
        // switches have no NULL case and drop it.
        currentTag = MessageType.NULL;
        text.setLength(0);
    }

    @Override
    public void endDocument() throws SAXException {
        try {
            onDocumentEnd();
        } catch (Exception e) {
        }
        text = null;
        // Runs after onDocumentEnd, so subclasses release their working fields only once all
        // callbacks are done.
        reset();
    }

    protected void parseSource() {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Namespace awareness makes the parser fill localName, which all byCode lookups depend on;
        // without it localName can be empty.
        factory.setNamespaceAware(true);
        SAXParser saxParser;
        try {
            saxParser = factory.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            xmlReader.setEntityResolver(new EmptyEntityResolver());
            xmlReader.setContentHandler(this);
            // Parsing is synchronous, so every callback has run by the time this returns.
            xmlReader.parse(source);
        } catch (ParserConfigurationException | SAXException | IOException saxex) {
            // On a parser error endDocument may not run, so reset() is called here; fields that
            // reset() leaves alone keep whatever was filled before the error.
            reset();
        }
    }

    /**
     * Subclass constructors call this after super() returns, because their field initializers run
     * only then and would overwrite objects created any earlier.
     */
    protected abstract void init();
    
    protected abstract void onStartTag(String uri, String localName, String qName, Attributes attributes) throws SAXException;

    protected abstract void onText(char[] chars, int start, int length) throws UnsupportedEncodingException;

    protected abstract void onEndTag(String uri, String localName, String qName) throws SAXException;

    protected abstract void reset();

    /**
     * Not called during parsing; each subclass passes itself to its own EventDispatcher method.
     */
    public abstract void register();

    protected abstract void onDocumentStart() throws SAXException;

    protected abstract void onDocumentEnd() throws SAXException;
}
