/*
 * Base SAX handler for XML responses. parse reads the source, and each element's local name is
 * looked up in FieldKey.LOOKUP to set state, which the hooks startTag, text and endTag read.
 * Character data collects in text until the next end tag, which resets state to NULL and clears
 * the buffer. Subclasses call init and then parse from their constructors and expose results
 * through getters; deliver passes the finished object on.
 */
package com.evvevik.request2;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.security.util.EmptyEntityResolver;
import com.evvevik.message.field.FieldKey;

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

public abstract class XmlResponseHandler extends DefaultHandler {
    protected FieldKey state = FieldKey.NULL;
    protected StringBuffer text = null;
    
    private final InputSource source;
        
    public XmlResponseHandler(final InputSource source) {
        this.source = source;
        this.text = new StringBuffer();
    }
    
    @Override
    public void startDocument() throws SAXException {
        beginParse();
    }
    
    @Override
    public void startElement(final String uri, final String localName, final String qName, 
            final Attributes attributes) throws SAXException {
        
        // Unknown element names give a null state, so the subclass hooks are skipped for them;
        // exceptions from startTag are swallowed and parsing continues.
        this.state = FieldKey.LOOKUP.get(localName);
        
        if (this.state != null) {
            try {
                startTag(uri, localName, qName, attributes); 
            } catch (Exception e) { }
        }
    }
    
    @Override
    public void characters(final char[] ch, final int start, final int length) {
        // State stays the key of the last opened element until an end tag sets it to NULL, so a
        // parent's text after a child element closes is not collected.
        if (this.state != null) {
            try {
                text(ch, start, length); 
            } catch (Exception e) { }
        }
    }
    
    @Override
    public void endElement(final String uri, final String localName, final String qName) throws SAXException {
        this.state = FieldKey.LOOKUP.get(localName);
        
        if (this.state != null) {
            try {
                endTag(uri, localName, qName); 
            } catch (Exception e) { }
        }
        
        // reset for the next element
        this.state = FieldKey.NULL;
        // Clearing here keeps one element's text from carrying into the next.
        this.text.setLength(0);
    }
    
    @Override
    public void endDocument() throws SAXException {
        try {
            endParse();
        } catch (Exception e) {
        }
        
        // The buffer is released once the document ends, so this handler serves a single parse.
        this.text = null;
        release();
    }
    
    protected void parse() {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Namespace awareness makes localName the unprefixed element name that FieldKey.LOOKUP is
        // keyed on.
        spf.setNamespaceAware(true);

        SAXParser sp;
        
        try {
            sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            xr.setEntityResolver(new EmptyEntityResolver());
            xr.setContentHandler(this);
            xr.parse(this.source);
        } catch (ParserConfigurationException e) { 
            this.release();
        } catch (SAXException e) {
            this.release();
        } catch (IOException e) {
            this.release();
        }
        
    }

    protected abstract void init();

    protected abstract void endTag(final String uri, final String localName, final String qName) throws SAXException;

    protected abstract void startTag(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException;

    protected abstract void text(final char[] ch, final int start, final int length) throws UnsupportedEncodingException;

    protected abstract void release();

    public abstract void deliver() throws LibraryNotLoadedException;
    
    protected abstract void beginParse() throws SAXException;
    
    protected abstract void endParse() throws SAXException;
}
