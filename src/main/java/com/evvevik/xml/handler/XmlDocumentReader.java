/*
 * Runs a namespace-aware SAX parse over its InputSource with itself as the content handler,
 * appending every character chunk to textBuffer. Each closing tag copies the whole buffer into
 * text, so getLastText and c return all character data seen up to the last closing tag, not just
 * that element's. publish only hands this reader to EventDispatcher, so text is null unless parse
 * has run.
 */
package com.evvevik.xml.handler;

import com.evvevik.dispatch.EventDispatcher;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XmlDocumentReader extends DefaultHandler {
    private String text = null;
    private StringBuffer textBuffer = new StringBuffer();
    private InputSource source = null;

    public XmlDocumentReader(InputSource source) {
        this.source = source;
    }

    public void publish() {EventDispatcher.getInstance().dispatchDocument(this);

    }

    @Override
    public void characters(char[] ch, int start, int length) {
        String chars = new String(ch, start, length);
        textBuffer.append(chars);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // For <r>x<a>y</a>z</r>, text becomes xy after </a> and xyz after </r>; whitespace between
        // tags is character data and is included.
        text = textBuffer.toString();
    }

    /**
     * The buffer is never reset, so a second parse call appends the new document's text to the
     * first.
     */
    public void parse() {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        try {
            SAXParser saxParser = factory.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            // External entities are not resolved where the parser allows turning them off.
            try {
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
                // The parser does not support these features.
            }
            xmlReader.setContentHandler(this);
            // Configuration, parse and I/O errors are swallowed, so a failed parse leaves text as
            // the last completed closing tag set it, or null.
            xmlReader.parse(source);
        } catch (ParserConfigurationException e) {

        } catch (SAXException e) {

        } catch (IOException e) {

        }
    }

    public String getLastText() {
        return this.text;
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

    }

    public String c() {
        return getLastText();
    }
}
