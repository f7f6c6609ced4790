/*
 * Builds Order objects, with their nested trades and charges, from an order-history XML response
 * read through SAX callbacks. onStartElement sets block flags and creates a fresh Order, Trade or
 * Charge when that element opens. onCharacters collects element text into the inherited
 * textBuffer. onEndElement then routes the buffered text to the object in progress, choosing by
 * the inherited currentTag and the block flags. When an ORDER element closes, the order is
 * appended to a list and to a map keyed by three of its key parts, and process passes the handler
 * itself to the event dispatcher.
 */
package com.evvevik.xml.handler;

import com.evvevik.trading.codes.ChannelType;
import com.evvevik.trading.codes.OrderStatus;
import com.evvevik.trading.codes.PriceType;
import com.evvevik.trading.codes.QueueLocation;
import com.evvevik.trading.codes.TimeInForce;
import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.fields.ResponseField;
import com.evvevik.trading.model.Charge;
import com.evvevik.trading.model.Order;
import com.evvevik.trading.model.Trade;
import com.evvevik.feed.BaseXmlHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class OrderResponseParser extends BaseXmlHandler implements com.evvevik.trading.event.OrderHistoryResponse {

	/**
	 * Block flags tell apart tags that share a name in different sections, such as PRICE and QTY
	 * in a trade versus an order, or CHARGE as a charge entry versus a trade's charge text.
	 */
	private boolean inProductGroupNames = false;
	private boolean inOrderBlock = false;
	private boolean inChargeBlock = false;
	private boolean inTradeBlock = false;
	
	private ArrayList<Order> orders = null;
	/**
	 * Maps each "first|second|third" key to all parsed orders with that key, in document order.
	 */
	private HashMap<String,ArrayList<Order>> ordersByKey = null; 
	
	/**
	 * Objects under construction; field tags write into whichever instance was created most
	 * recently.
	 */
	private Order currentOrder = null;
	private Charge currentCharge = null;
	private Trade currentTrade = null;


	public OrderResponseParser(InputSource source) {
		super(source);
		
		orders = new ArrayList<Order>();
		ordersByKey = new HashMap<String,ArrayList<Order>>();
	}

	@Override
	public void process() {
		// hand the parsed orders to the dispatcher
		EventDispatcher.getInstance().dispatchOrderHistory(this);
	}
	
	@Override
	protected void onStartElement(String uri, String name, String qName, Attributes atts) throws SAXException {

		// Entering TRADES or CHARGES clears inOrderBlock, and the matching end tags set it back to
		// true.
		if (inOrderBlock == false && currentTag == ResponseField.ORDER)
			inOrderBlock = true;
		else if (inTradeBlock == false && currentTag == ResponseField.TRADES) {
			inTradeBlock = true;
			inOrderBlock = false;
		}
		else if (inProductGroupNames == false && currentTag == ResponseField.PRODUCT_GROUP_NAMES)
			inProductGroupNames = true;
		else if (inChargeBlock == false && currentTag == ResponseField.CHARGES) {
			inChargeBlock = true;
			inOrderBlock = false;
		}
		
		// Each opening tag replaces the previous instance, so a later ORDER start begins a new
		// order even if the earlier one was already stored.
		if (currentTag == ResponseField.ORDER)
			currentOrder = new Order();
		else if (currentTag == ResponseField.TRADE)
			currentTrade = new Trade();
		else if (currentTag == ResponseField.CHARGE)
			currentCharge = new Charge();
	}	
	
	@Override
	protected void onCharacters(char[] ch, int start, int length) throws UnsupportedEncodingException {
		String value = new String(ch, start, length);

		// Both branches append rather than assign, because SAX may split one element's text across
		// several calls.
		switch (currentTag) {
		// text fields that are re-decoded as UTF-8
		case REFERENCE:
		case REFERENCE1:
		case REJECT_REASON:
		case BIG5:
		case GB:
		case NAME:
			
			value = new String(value.getBytes("UTF-8"), "UTF-8");
			textBuffer.append(value);
			break;
			
		default:
			textBuffer.append(value);
			break;
		}
	}

	@Override
	protected void onDocumentStart() throws SAXException {
		// do nothing
	}

	@Override
	protected void onEndElement(String uri, String name, String qName) throws SAXException {
		// Holds the whole accumulated text of the element that is closing.
		String value = textBuffer.toString();

		switch (currentTag) {
		
		// Order
		case BS_FLAG:
			// Only the exact value "B" marks a buy; any other value, including empty, stores
			// false.
			currentOrder.setBuy("B".equals(value));
			break;
		case CLIENT_ACC_CODE:
			currentOrder.setClientAccCode(value);
			break;
		case EXCHANGE_CODE:
			currentOrder.setExchangeCode(value);
			break;
		case PRODUCT_CODE:
			currentOrder.setProductCode(value);
			break;
		case ORDER_TYPE:
			// Keeps both the parsed price type and the raw code string.
			currentOrder.setPriceType(PriceType.fromCode(value));
			currentOrder.setOrderType(value);
			break;
		case PRICE:
			// Inside a TRADES block the value belongs to the current trade, otherwise to the
			// order.
			if (inTradeBlock == true) {
				currentTrade.setPrice(value);
			}
			else
				currentOrder.setPrice(value);
			break;
		case QTY:
			if (inTradeBlock == true) {
				currentTrade.setQty(value);
			}
			else
				currentOrder.setQty(value);
			break;
		case REFERENCE:
			currentOrder.setReference(value);
			break;
		case REFERENCE1:
			currentOrder.setReference1(value);
			break;
		case ORDER_VALIDITY:
			currentOrder.setTimeInForce(TimeInForce.fromCode(value));
			break;
		case ORDER_EXPIRY_DATE:
			currentOrder.setOrderExpiryDate(value);
			break;
		case ORDER_STATUS:
			currentOrder.setOrderStatus(OrderStatus.fromCode(value));
			break;
		case ORDER_SUB_STATUS:
			currentOrder.setQueueLocation(QueueLocation.fromCode(value));
			break;
		case UPDATED_TIME:
			currentOrder.setUpdatedTime(value);
			break;
		case OUTSTAND_QTY:
			currentOrder.setOutstandQty(value);
			break;
		case EXEC_QTY:
			currentOrder.setExecQty(value);
			break;
		case EXEC_PRICE:
			currentOrder.setExecPrice(value);
			break;
		case CR_ACTION_CODE:
			currentOrder.setCrActionCode(value);
			break;
		case CR_AMEND_STATUS:
			currentOrder.setCrAmendStatus(value);
			break;
		case LAST_ORDER_ACTION_CODE:
			currentOrder.setLastOrderActionCode(value);
			break;
		case REJECT_REASON:
			currentOrder.setRejectReason(value);
			break;
		case ORDER_NO:
			currentOrder.setOrderNo(value);
			break;
		case CCY:
			currentOrder.setCcy(value);
			break;
		case AVAIL_SELL_QTY:
			currentOrder.setAvailSellQty(value);
			break;
			
		case HOLD_RELEASE_CONDITION:
			currentOrder.setHoldReleaseCondition(value);
			break;

		// Product Group
		case PRODUCT_GROUP:
			currentOrder.setProductGroup(value);
			break;
		case PRODUCT_GROUP_NAMES:
			// Clearing the flag here means ENG, BIG5 and GB outside a PRODUCT_GROUP_NAMES element
			// are ignored.
			inProductGroupNames = false;
			break;
		case ENG:
			if (inProductGroupNames)
				currentOrder.setProductGroupEng(value);
			break;
		case BIG5:
			if (inProductGroupNames)
				currentOrder.setProductGroupBig5(value);
			break;
		case GB:
			if (inProductGroupNames)
				currentOrder.setProductGroupGb(value);
			break;
			
		case CONTRACT_MONTH:
			currentOrder.setContractMonth(value);
			break;
			
		//Trade 
		case TRADE:
			// The trade joins the order that is current when it closes, so trades must be nested
			// inside their ORDER.
			currentOrder.getTrades().add(currentTrade);
			break;
		case TRADES:
			inTradeBlock = false;
			inOrderBlock = true;
			break;
		case TRADE_ID:
			currentTrade.setTradeId(value);
			break;
		case TRADE_DATE:
			if (inTradeBlock)
				currentTrade.setTradeDate(value);
			break;
		// The same tag sets the trade's time inside TRADES and the order's time elsewhere.
		case CREATE_TIME:
			if (inTradeBlock)
				currentTrade.setCreateTime(value);
			else
				currentOrder.setCreateTime(value);
			break;
		case EXCH_TRADE_REF:
			currentTrade.setExchTradeRef(value);
			break;
		case CHARGE:
			// Inside CHARGES, closing a CHARGE element adds the Charge built from NAME and AMT.
			// Inside a trade, CHARGE is plain text stored on the trade.
			if (inChargeBlock == true) {
				currentOrder.getCharges().add(currentCharge);
			}
			else if (inTradeBlock) {
				currentTrade.setCharge(value);
			}
			break;
		case CHARGES:
			inChargeBlock = false;
			inOrderBlock = true;
			break;
		case NAME:
			currentCharge.setName(value);
			break;
		case AMT:
			currentCharge.setAmount(value);
			break;
		case ORDER:
			// The order is listed and indexed only when its end tag is reached.
			orders.add(currentOrder);
			
			// create an index
			indexOrder(currentOrder);
			break;
			
		case INPUT_CHANNEL:
			currentOrder.setChannelType(ChannelType.fromCode(value));
			break;
		case T1_SESSION:
			// Only "Y" sets true.
			currentOrder.setT1Session("Y".equals(value));
			break;
			
		case TRADE_SEQ:
			currentTrade.setTradeSeq(value);
			break;
		}
	}

	@Override
	protected void onDocumentEnd() throws SAXException {
		// do nothing
	}

	private String buildKey(String first, String second, String third) {
		StringBuffer ret = new StringBuffer();

		// For example, parts "A", "B" and "C" give "A|B|C".
		ret.append(first).append("|").append(second).append("|").append(third);

		return ret.toString();
	}

	private void indexOrder(Order order) {
		
		String idx = buildKey(order.getFirstKeyPart(), order.getSecondKeyPart(), order.getThirdKeyPart());
		ArrayList<Order> list;
		
		// if the key already exists, add to its list
		if (ordersByKey.containsKey(idx) == true)
			list = ordersByKey.get(idx);
		else {
			list = new ArrayList<Order>();
			ordersByKey.put(idx, list);
		}
		
		// add to list
		list.add(order);
	}
	
	/**
	 * Returns the field itself, so callers see and share the same list the parser filled.
	 */
	public ArrayList<Order> getOrders() {
		return orders;
	}

	@Override
	protected void releaseResources() {
	}
}
