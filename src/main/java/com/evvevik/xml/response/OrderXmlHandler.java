/*
 * Parses an XML order response into a list of OrderDetail objects and hands the result to the
 * message dispatcher. The constructor prepares the list and then runs the parse, so a constructed
 * handler is already filled. As elements are parsed, onText gathers each element's trimmed text,
 * and onElementEnd copies it into the order being built. The end of an ORDER element appends that
 * order to the list and clears it. process then passes this handler to MessageDispatcher for
 * order-book handling.
 */
package com.evvevik.xml.response;

import android.util.Log;

import com.evvevik.dispatch2.MessageDispatcher;
import com.evvevik.api.internal.ErrorRegistry;
import com.evvevik.api.model.OrderDetail;
import com.evvevik.field.FieldKey;
import com.evvevik.xmlapi.XmlTextParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The Class OrderXmlHandler.
 */
public class OrderXmlHandler extends XmlTextParser{
	
	/** The orders. */
	private Vector<OrderDetail> orders = null;
	
	/** The current order. */
	private OrderDetail currentOrder = null;
	/**
	 * True only between the start and end of an ORDER element, while currentOrder is non-null.
	 */
	private boolean inOrder = false;
	
	/**
	 * Instantiates a new order xml handler.
	 *
	 * @param stream the stream
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws SAXException the sAX exception
	 */
	public OrderXmlHandler(InputSource stream) throws IOException, SAXException{
		super(stream);
		// The list must exist before parse runs, because the end of each ORDER element adds to it.
		this.onPrepare();
		super.parse();
	}
	
	@Override
	protected void onPrepare(){
		orders = new Vector<OrderDetail>();
	}
	
	@Override
	protected void onDocumentStart() throws SAXException {
		
	}

	@Override
	protected void onDocumentEnd() throws SAXException {
		
	}

	@Override
	public void onElementStart(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Each ORDER start replaces currentOrder with a fresh object, so fields go to the order
		// that encloses them.
		if (this.currentTag == FieldKey.ORDER){
			currentOrder = new OrderDetail();
			inOrder = true;
			
			// Only the exact, case-sensitive string "TRUE" sets the flag, and a missing attribute
			// gives false.
			if ("TRUE".equals(attributes.getValue(uri, "ALLOW_CANCEL")))
				currentOrder.setFilled(true);
			else
				currentOrder.setFilled(false);
			
			if ("TRUE".equals(attributes.getValue(uri, "ALLOW_CHANGE")))
				currentOrder.setCancelable(true);
			else
				currentOrder.setCancelable(false);
			
			String orderId = attributes.getValue(uri,"ORDER_ID");
			currentOrder.setOrderId(orderId);
		}
	}

	@Override
	public void onText(char[] ch, int start, int length) {
		// Text can arrive in several chunks, so each trimmed chunk is appended rather than
		// assigned.
		String buffer = new String(ch, start, length).trim();
		switch (currentTag){
		case ERROR_CODE:
			// ERROR_CODE text goes into the inherited text field rather than textBuffer.
			text = text + buffer;
			break;
		case CODE:
		case SYMBOL:
		case NAME:
		case NAME_CHI:
		case NAME_CHS:
		case BUY_OR_SELL:
			textBuffer.append(buffer);
			break;
		case ORDER_TYPE:
		case ORDER_QUALIFIER:
		case PRICE:
		case MARKET_ID:
		case PRODUCT_LINE:
		case ORDER_DURATION:
		case ORDER_QUANTITY:
		case ORIGINAL_QUANTITY:
		case FILLED_QUANTITY:
		case OUTSTANDING_QUANTITY:
		case REDUCED_QUANTITY:
		case CANCELED_QUANTITY:
		case CURRENCY:
		case PLACEMENT_DATE:
		case ORDER_STATUS:
			textBuffer.append(buffer);
			break;
		}
	}

	@Override
	public void onElementEnd(String uri, String localName, String name)
			throws SAXException {
		FieldKey fieldKey = FieldKey.BY_NAME.get(localName);
		switch (fieldKey){
		case CODE:
			// If the text is not an integer, the exception is swallowed and statusCode keeps its
			// previous value.
			try{ statusCode = Integer.valueOf(textBuffer.toString()); }catch(Exception e){};
			break;
		case SYMBOL:
			currentOrder.setSide(textBuffer.toString());
			break;
		case NAME:
			currentOrder.setType(textBuffer.toString());
			break;
		case NAME_CHI:
			currentOrder.setStatus(textBuffer.toString());
			break;
		case NAME_CHS:
			currentOrder.setRemark(textBuffer.toString());
			break;
		case BUY_OR_SELL:
			// "BUY" gives true and "SELL" gives false. Any other value throws the registry's parse
			// error, which stops the parse.
			if ("BUY".equals(textBuffer.toString()))
				currentOrder.setUrgent(true);
			else if ("SELL".equals(textBuffer.toString()))
				currentOrder.setUrgent(false);
			else
				throw ErrorRegistry.getInstance().getParseError();
			break;
		case ORDER_TYPE:
			currentOrder.setBroker(textBuffer.toString());
			break;
		case ORDER_QUALIFIER:
			currentOrder.setRoute(textBuffer.toString());
			break;
		case PRICE:
			// If the text cannot be read as a number, the exception is ignored and the price stays
			// unset. The quantity cases below follow the same pattern.
			try{currentOrder.setPrice(new BigDecimal(stripCommas(textBuffer.toString())));}catch(Exception e){}
			break;
		case MARKET_ID:
			currentOrder.setValidity(textBuffer.toString());
			break;
		case PRODUCT_LINE:
			currentOrder.setExchange(textBuffer.toString());
			break;
		case ORDER_DURATION:
			currentOrder.setNote(textBuffer.toString());
			break;
		case ORDER_QUANTITY:
			try{currentOrder.setQuantity(Long.valueOf(stripCommas(textBuffer.toString())));}catch(Exception e){}
			break;
		case ORIGINAL_QUANTITY:
			try{currentOrder.setFilledQuantity(Long.valueOf(stripCommas(textBuffer.toString())));}catch(Exception e){}
			break;
		case FILLED_QUANTITY:
			try{currentOrder.setTimestamp(Long.valueOf(stripCommas(textBuffer.toString())));}catch(Exception e){}
			break;
		case OUTSTANDING_QUANTITY:
			try{currentOrder.setExpiry(Long.valueOf(stripCommas(textBuffer.toString())));}catch(Exception e){}
			break;
		case REDUCED_QUANTITY:
			try{currentOrder.setSettlementTime(Long.valueOf(stripCommas(textBuffer.toString())));}catch(Exception e){}
			break;
		case CANCELED_QUANTITY:
			try{currentOrder.setUpdateTime(Long.valueOf(stripCommas(textBuffer.toString())));}catch(Exception e){}
			break;
		case CURRENCY:
			currentOrder.setAccount(textBuffer.toString());
			break;
		case PLACEMENT_DATE:
			currentOrder.setReference(textBuffer.toString());
			break;
		case ORDER_STATUS:
			// ORDER_STATUS outside an ORDER element is ignored, since currentOrder is null there.
			if (inOrder)
				currentOrder.setCurrency(textBuffer.toString());
			break;
		case ORDER:
			// Resetting here keeps later elements from writing into an order that has already been
			// added.
			orders.add(currentOrder);
			currentOrder = null;
			inOrder = false;
			break;
		// Unrecognised element names are only logged, and parsing continues.
		default:
			Log.w("XML PARSE WARNING", "[" + this.getClass().getSimpleName()
					+ "]" + "UNKNOWN TAG: " + localName);
		}
	}
	
	/**
	 * Gets the orders.
	 *
	 * @return the orders
	 */
	public synchronized Vector<OrderDetail> getOrders(){
		return orders;
	}
	
	@Override
	public void process()
	{
		// The whole handler is passed on, so the receiver reads the orders and any inherited
		// status through it.
		MessageDispatcher.getInstance().dispatchOrderBook(this);
	}

	@Override
	protected void release() {
		
	}

}
