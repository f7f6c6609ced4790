/*
 * SAX handler that builds company menu entries from the welcome XML, keyed by each entry's index.
 * Parsing runs inside the constructor, so the map is complete when construction returns.
 * LandingFetcher then calls onParsed, which hands this parser to EventBus entry listeners.
 * Character data is buffered only for selected tags and cleared at every closing tag, and closing
 * tags write the buffered text into the entry being built.
 */
package com.evvevik.magictrader.cn.common.parser.page;

import com.evvevik.magictrader.cn.common.config.manager.EventBus;
import com.evvevik.magictrader.cn.common.config.model.MenuEntry;
import com.evvevik.magictrader.cn.common.parser.XmlHandler;
import com.evvevik.magictrader.cn.common.config.type.ConfigTag;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class WelcomeParser extends XmlHandler {
    
    private HashMap<Integer, MenuEntry> companies = new HashMap<Integer, MenuEntry>();
    private MenuEntry currentCompany = null;
    
    public WelcomeParser(InputSource input) {
        super(input);
        
        // parse() runs after the superclass constructor and field initialisers, so companies
        // already exists when callbacks arrive.
        parse();
    }
    
    @Override
    public void onParsed() {
        EventBus.getInstance().notifyEntryReady(this);
    }
    
    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        currentTag = ConfigTag.fromTagName(localName);
        
        try {
            switch (currentTag) {
            case COMPANY:
                // Until the first company element opens, currentCompany is null and the field
                // setters below are skipped.
                currentCompany = new MenuEntry();
                break;
            default:
                break;
            }
        }
        catch (Exception e) {
            
        }
    }
    
    @Override
    public void characters(char[] ch, int start, int length) {
        if (currentTag == null || currentTag == ConfigTag.UNKNOWN) {
            return;
        }
        
        try {
            String value = new String(ch, start, length);
            
            switch(currentTag) {
            case LAST_UPDATE:
            case SHOW:
            case BROKER_ID:
            case MSG_EN:
            case MSG_TC:
            case MSG_SC:
                // SAX may split one text node across several calls, so chunks are appended and
                // read only at the closing tag.
                textBuffer.append(value); break;
            default:
                break;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        currentTag = ConfigTag.fromTagName(localName);
        
        try {
            // cases are ConfigTag ordinals
            switch (currentTag.ordinal()) {
            case 2:
                // Stores the finished entry under its index, and a later entry with the same index
                // replaces it. With no current entry this throws NullPointerException, which is
                // caught below.
                companies.put(currentCompany.getIndex(), currentCompany);
                break;
            case 10:
                if (currentCompany != null) {
                    // Only the text true, in any case and ignoring surrounding spaces, enables the
                    // entry.
                    currentCompany.setEnabled("true".equalsIgnoreCase(textBuffer.toString().trim()));
                }
                break;
            case 6:
                if (currentCompany != null) {
                    // Non-numeric text throws NumberFormatException, which is printed below and
                    // leaves the index unchanged.
                    currentCompany.setIndex(Integer.valueOf(textBuffer.toString().trim()));
                }
                break;
            case 11:
                if (currentCompany != null) {
                    currentCompany.setTitle(textBuffer.toString().trim());
                }
                break;
            case 13:
                if (currentCompany != null) {
                    currentCompany.setSubtitle(textBuffer.toString().trim());
                }
                break;
            case 12:
                if (currentCompany != null) {
                    currentCompany.setUrl(textBuffer.toString().trim());
                }
                break;
            default:
                break;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        // Clearing after every closing tag keeps one element's text from reaching the next.
        textBuffer.setLength(0);
    }
    
    public HashMap<Integer, MenuEntry> getCompanies() {
        return companies;
    }
}
