/*
 * Parses an exchange-list XML document with SAX callbacks and builds one OrderDetail per EXCHANGE
 * element. Each record is registered with SessionManager when its element closes. Character data
 * collects in the inherited textBuffer, and the inherited currentTag picks which OrderDetail
 * setter gets that text when each element ends. process() passes this handler to EventDispatcher
 * as an ExchangeResponse.
 */
package com.evvevik.xml.handler;

import com.evvevik.feed.BaseXmlHandler;
import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.fields.ResponseField;
import com.evvevik.session.SessionManager;
import com.evvevik.trading.model.OrderDetail;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ExchangeXmlHandler extends BaseXmlHandler implements com.evvevik.trading.event.ExchangeResponse
{
	/**
	 * Record being filled. It is created at each EXCHANGE start, so field elements must sit inside
	 * an EXCHANGE element or the setters in onEndElement find null.
	 */
	private OrderDetail currentRecord = null;

	public ExchangeXmlHandler(final InputSource inputSource)
	{
		super(inputSource);
	}
	
	@Override
	public void process()
	{
		// Hands this handler to the dispatcher in its ExchangeResponse role.
		EventDispatcher.getInstance().dispatchExchange(this);
	}
	
	@Override
	protected void onDocumentStart() throws SAXException
	{

	}
	
	@Override
	protected void onStartElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (currentTag == ResponseField.EXCHANGE)
		{
			this.currentRecord = new OrderDetail();
		}
	}
	
	@Override
	protected void onCharacters(char values[], int start, int length) throws UnsupportedEncodingException
	{
		String value = new String(values, start, length);
		// The parser may split one element's text over several calls, so each chunk is appended
		// and the whole text is read only in onEndElement.
		switch (currentTag)
		{
			case BIG5_NAME:
			case GB_NAME:
				// Chinese names are re-decoded as UTF-8
				value = new String(value.getBytes("UTF-8"), "UTF-8");
				textBuffer.append(value);
				break;
			case EXCHANGE_CODE:
			case NAME:
			case TRADING_HOUR:
			case EXCHANGE:
			case ENG_NAME:
			case DISALLOW_ORDER_INPUT:
			case DISALLOW_ORDER_UPDATE:
			default:
				textBuffer.append(value);
				break;
		}
	}
	
	@Override
	protected void onEndElement(String uri, String localName, String qName) throws SAXException
	{
		String value = textBuffer.toString();
		
		switch (currentTag)
		{
			case EXCHANGE_CODE:
				currentRecord.setExchangeCode(value);
				break;
			case NAME:
				currentRecord.setName(value);
				break;
			case TRADING_HOUR:
				currentRecord.setTradingHour(value);
				break;
			case EXCHANGE:
				// Registers the object filled by the preceding field elements; the next EXCHANGE
				// start makes a new object rather than reusing this one.
				SessionManager.getInstance().register(currentRecord);
				break;
			case ENG_NAME:
				currentRecord.setEngName(value);
				break;
			case BIG5_NAME:
				currentRecord.setBig5Name(value);
				break;
			case GB_NAME:
				currentRecord.setGbName(value);
				break;
			case DISALLOW_ORDER_INPUT:
				// Only the exact text "Y" gives true; "y", " Y" or empty text all give false.
				currentRecord.setDisallowOrderInput("Y".equals(value));
				break;
			case DISALLOW_ORDER_UPDATE:
				currentRecord.setDisallowOrderUpdate(OrderDetail.OrderSide.fromString(value));
				break;
		}
	}
	
	@Override
	protected void onDocumentEnd() throws SAXException
	{
		
	}
	
	@Override
	protected void releaseResources()
	{
	}
   
}
