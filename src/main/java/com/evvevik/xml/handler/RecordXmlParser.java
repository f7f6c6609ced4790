/*
 * Builds a list of Record objects from SAX events. A BANK element starts a record, and its CCY,
 * BANK_ACC, BANK_NAME and BANK_CODE elements fill the record's fields from the gathered character
 * text. When the BANK element closes, the record is added to the list. process hands the parser
 * itself to the event dispatcher, which can then read the list through getRecords.
 */
package com.evvevik.xml.handler;

import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.fields.ResponseField;
import com.evvevik.core.model.Record;
import com.evvevik.feed.BaseXmlHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RecordXmlParser extends BaseXmlHandler implements com.evvevik.trading.event.CashStatementResponse {
    /**
     * Holds completed records in document order; a record is added only when its BANK element
     * closes.
     */
    private ArrayList<Record> records = new ArrayList<Record>();
    /**
     * Stays null outside a BANK element, so the field elements must appear inside one.
     */
    private Record currentRecord = null;

    public RecordXmlParser(InputSource inputSource) {
        super(inputSource);
    }

    @Override
    public void process() {
        // Passes the parser itself, so the dispatcher sees only the records whose BANK element has
        // already closed.
        EventDispatcher.getInstance().dispatchRecords(this);
    }

    @Override
    protected void onDocumentStart() throws SAXException {

    }

    @Override
    protected void onDocumentEnd() throws SAXException {

    }

    @Override
    protected void onStartElement(String uri, String name, String qName, Attributes atts) throws SAXException {
		// Each BANK element opens a new record
		if (currentTag == ResponseField.BANK) {
		currentRecord = new Record();
		}
    }

    @Override
    protected void onCharacters(char[] ch, int start, int length) throws UnsupportedEncodingException {
        // SAX may split one element's text across several calls, so each piece is appended rather
        // than replacing the last.
        String tmpString = new String(ch, start, length);
        textBuffer.append(tmpString);
    }

    @Override
    protected void onEndElement(String uri, String name, String qName) throws SAXException {
        // Takes the text gathered by onCharacters, and the switch picks a field using the
        // inherited currentTag.
        String tmpString = textBuffer.toString();

        switch (currentTag) {
		case CCY:
			currentRecord.setCurrency(tmpString);
			break;
		case BANK_ACC:
            currentRecord.setBankAccount(tmpString);
            break;
		case BANK_NAME:
            currentRecord.setBankName(tmpString);
            break;
		case BANK_CODE:
            currentRecord.setBankCode(tmpString);
            break;
        case BANK:
			// For example, <BANK><CCY>EUR</CCY></BANK> adds one record whose currency is EUR and
			// whose other fields are left unset.
			records.add(currentRecord);
			currentRecord = null;
			break;
        default:
            break;
        }
    }

    public ArrayList<Record> getRecords() {
        // Returns the parser's own list rather than a copy, so any change a caller makes also
        // changes it.
        return records;
    }

    @Override
    protected void releaseResources() {

    }
}
