/*
 * Reads an XML response with SAX and turns the text of its CODE element into an integer status
 * code, then passes the parser to the session dispatcher. Parsing runs inside the constructor, so
 * onText fills textBuffer and onElementEnd converts it before process can run.
 */
package com.evvevik.xml.response;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.evvevik.dispatch2.SessionDispatcher;
import com.evvevik.field.FieldKey;
import com.evvevik.xmlapi.XmlParser;

public class FieldMappingParser extends XmlParser{

    public FieldMappingParser(InputSource inputSource) throws IOException, SAXException {
        super(inputSource);
        // onPrepare runs before parse so that any setup is in place before the first callback.
        onPrepare();
        super.parse();
    }

	@Override
	protected void onPrepare() {
		
	}

	@Override
	protected void onDocumentStart() throws SAXException {

	}

	@Override
	protected void onDocumentEnd() throws SAXException {

	}

	@Override
	public void onElementStart(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		
	}

	@Override
    public void onText(char[] ch, int start, int length) {
    	// Trimmed pieces are appended only while the current tag is CODE, because SAX may split
    	// one element's text into several calls.
    	String temp = new String(ch, start, length).trim();
    	switch (currentTag) {
    	case CODE:
    		textBuffer.append(temp);
    		break;
    	default:
    		break;
    	}
    }
    
	@Override
	public void onElementEnd(String uri, String localName, String qName) throws SAXException {
		FieldKey fieldKey = FieldKey.BY_NAME.get(localName);

		switch (fieldKey) {
		case CODE:
			try {
				// Text such as "200" becomes 200, while text that is not a number leaves
				// statusCode as it was.
				statusCode = Integer.valueOf(textBuffer.toString());
			}
			catch (Exception e) {
				
			}
			break;
		default:
			break;
		}
	}
    
	@Override
	public void process() {
		// Code 0 (logged out) resets the session before onRecovery; any other code reaches onError and
		// leaves the session as it is.
		if(statusCode == 0) {
			SessionDispatcher.getInstance().dispatchSessionError(this);
		}
		else {
			SessionDispatcher.getInstance().dispatchSessionErrorUpdate(this);
		}

	}
	
	@Override
	protected void release() {
		
	}

}
