/*
 * Base SAX handler: a subclass passes an InputSource to the constructor and then calls parse(),
 * which feeds the whole document to this object's startElement, characters and endElement
 * callbacks. currentTag and textBuffer are state shared with subclasses, for tracking the open
 * element and collecting its text. The subclass must empty the buffer itself. onParsed is left to
 * subclasses, and parse() never calls it.
 */
package com.evvevik.magictrader.cn.common.parser;

import com.evvevik.magictrader.cn.common.config.type.ConfigTag;
import com.evvevik.security.util.EmptyEntityResolver;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlHandler extends DefaultHandler {

    protected InputSource source = null;

    protected ConfigTag currentTag = ConfigTag.UNKNOWN;
    protected StringBuffer textBuffer = null;

    public XmlHandler(InputSource source) {

        this.source = source;

        textBuffer = new StringBuffer();

    }

    protected void parse() {

        SAXParserFactory spf = SAXParserFactory.newInstance();
        // The handlers switch on localName, which a parser fills only when namespace aware.
        spf.setNamespaceAware(true);

        try {

            SAXParser sax = spf.newSAXParser();
            XMLReader xmlReader = sax.getXMLReader();
            xmlReader.setEntityResolver(new EmptyEntityResolver());
            xmlReader.setContentHandler(this);
            // Runs the whole document synchronously; errors are rethrown to the caller as an
            // unchecked exception.
            xmlReader.parse(source);

        }
        catch (ParserConfigurationException | SAXException | IOException ex) {
            // Parser setup failures, malformed XML and read errors all surface here as
            // IllegalStateException, with the original exception as the cause.
            throw new IllegalStateException("XML parse failed", ex);
        }

    }

    public abstract void onParsed();

}
