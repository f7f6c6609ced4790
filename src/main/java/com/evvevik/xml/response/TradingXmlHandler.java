/*
 * Parses a trading response as soon as it is constructed, collecting a status code and an order
 * id, then hands itself to the message dispatcher when processed. Text events fill buffers
 * inherited from the parser base class, and element-end events turn that buffered text into
 * fields.
 */
package com.evvevik.xml.response;

import com.evvevik.dispatch2.MessageDispatcher;
import com.evvevik.field.FieldKey;
import com.evvevik.xmlapi.XmlTextParser;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class TradingXmlHandler extends XmlTextParser{
	
	private String orderId;
	
	public TradingXmlHandler(InputSource is) throws IOException, SAXException{
		super(is);
		// Set before parsing, so getOrderId returns an empty string when no order id element
		// appears.
		orderId = "";
		onPrepare();
		// Parsing runs inside the constructor after onPrepare, so all fields are filled once
		// construction returns.
		super.parse();
	}
	
	@Override
	protected void onDocumentStart() throws SAXException {
		
	}

	@Override
	public void onElementStart(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		
	}
	@Override
	public void onText(char[] ch, int start, int length) {
		// Trimming keeps surrounding whitespace out of the number later read by Integer.valueOf.
		String value = new String(ch, start, length).trim();
		switch (currentTag) {
		case ERROR_CODE:
			text += value;
			break;
		// the status code and the order id are both collected in the text buffer
		case CODE:
		case ORDER_ID:
			textBuffer.append(value);
			break;
		default:
			break;
		}
		
		
	}

	@Override
	public void onElementEnd(String namespaceURI, String localName, String qName)
			throws SAXException {
		switch (FieldKey.BY_NAME.get(localName)) {
		case CODE:
			try {
				// Text that is not a number is ignored, and statusCode keeps its previous value.
				statusCode = Integer.valueOf(textBuffer.toString());
			} catch (Exception e) {
			}
			break;
		case ORDER_ID:
			
			orderId = this.textBuffer.toString();
			break;
		default:
			break;

		}
	}
	

	@Override
	protected void onDocumentEnd() throws SAXException {
		
	}

	@Override
	public void process() {
		// Passes the whole handler, so the dispatcher can read the parsed status code and order
		// id.
		MessageDispatcher.getInstance().dispatchTradingResponse(this);
		
	}

	@Override
	protected void onPrepare() {
		
		
	}

	@Override
	protected void release() {
		
	}

	/**
	 * Provide Order Number from Server
	 * @return the order id of the response, or an empty string if none was received
	 */
	public String getOrderId() {
		return orderId;
	}
	
}
