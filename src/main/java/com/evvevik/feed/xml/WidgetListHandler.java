/*
 * Parses a widget-list reply into a list of StockInfo, one per W element, in document order. Each
 * W start creates a fresh StockInfo and sets its count from the WID attribute. The D, SN and
 * DEFAULT children that follow fill that same object, and the W end tag appends it to items.
 * Parsing happens inside the constructor, after init() has created the list.
 */
package com.evvevik.feed.xml;

import com.evvevik.p.dispatch.EventDispatcher;
import com.evvevik.model.quote.StockInfo;
import com.evvevik.protocol2.MessageTag;
import com.evvevik.xml.parse.AbstractXmlHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class WidgetListHandler extends AbstractXmlHandler
{

    private ArrayList<StockInfo> items = null;
    /**
     * The widget currently being filled; replaced at every W start, so child text only reaches the
     * W that encloses it.
     */
    private StockInfo item = null;

    public WidgetListHandler(InputSource source) {
        super(source);
        init();
        parseSource();
    }

    @Override
    protected void init() {
        items = new ArrayList<>();
    }

    @Override
    public void register() {
        EventDispatcher.getInstance().dispatchWidgetList(this);
    }

    @Override
    protected void onStartTag(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        switch (currentTag) {
            case W:
                item = new StockInfo();
                // If the WID attribute is missing or not numeric this throws after item was
                // created; the base class discards the exception, and the widget is still added
                // without a count.
                item.setCount(Integer.valueOf(attributes.getValue(uri, MessageTag.WID.toString())));
                break;
        }
    }

    @Override
    protected void onText(char[] chars, int start, int length) throws UnsupportedEncodingException {
        String value = new String(chars, start, length);
        switch (currentTag) {
            case D:
                // D text is already decoded by the parser and is used as is
                text.append(value);
                break;
            case DEFAULT:
            case T:
            case SN:
                text.append(value);
                break;
        }
    }

    @Override
    protected void onEndTag(String uri, String localName, String qName) throws SAXException {
        switch (currentTag) {
            case W:
                // Appends in document order; the list keeps duplicates.
                items.add(item);
                break;
            case D:
                item.setName(text.toString());
                break;
            case SN:
                try {
                    // Non-numeric SN text leaves the level unchanged.
                    item.setLevel(Integer.valueOf(text.toString()));
                } catch (Exception ex) {
                }
                break;
            case DEFAULT:
                // Only the exact text "1" makes the widget active.
                item.setActive("1".equals(text.toString()));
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
