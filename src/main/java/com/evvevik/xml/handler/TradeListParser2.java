/*
 * Collects trade records plus order-level and product-group fields from a response document as SAX
 * events arrive, then hands itself to the event dispatcher in process(). A TRADE start tag creates
 * a fresh Trade, character chunks are appended to the inherited textBuffer, and each end tag uses
 * the inherited currentTag to route that text into either the current Trade or a parser field. The
 * inTrade and inProductGroupNames flags decide where shared tags such as PRICE, QTY and the name
 * tags land.
 */
package com.evvevik.xml.handler;

import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.feed.BaseXmlHandler;
import com.evvevik.fields.ResponseField;
import com.evvevik.trading.model.Trade;
import com.evvevik.trading.codes.ChannelType;
import com.evvevik.trading.codes.OrderStatus;
import com.evvevik.trading.codes.PriceType;
import com.evvevik.trading.codes.QueueLocation;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses a response XML, collecting its trade records and order fields.
 */
public class TradeListParser2 extends BaseXmlHandler implements com.evvevik.trading.event.ProductUpdate {

	private boolean inProductGroupNames = false;

	private boolean inTrade = false;

	/**
	 * Holds each finished Trade in document order; it is created empty in the constructor, so
	 * input with no TRADE element yields an empty list rather than null.
	 */
	private ArrayList<Trade> trades = null;

	/**
	 * The Trade being filled; it is replaced at every TRADE start tag and keeps pointing at the
	 * last trade after that trade's end tag.
	 */
	private Trade currentTrade = null;

	private String reference1 = null;

	private String reference2 = null;

	private String updatedTime = null;
	
	/**
	 * Order-level price, set only from a PRICE tag outside any TRADE; like the other order fields,
	 * a later occurrence overwrites an earlier one, so only the last value in the document is
	 * kept.
	 */
	private String price = null;

	private String qty = null;

	private String outstandQty = null;

	private String execQty = null;

	private String execPrice = null;

	private OrderStatus orderStatus = null;

	private QueueLocation orderSubStatus = null;

	private String crActionCode = null;

	private String crAmendStatus = null;

	private String lastOrderActionCode = null;

	private String orderNo = null;

	private String rejectReason = null;

	/**
	 * True only for the exact text "B"; "S", an empty element or any other text gives false, and
	 * it stays null if no BS_FLAG tag appears.
	 */
	private Boolean bsFlag = null;

	private String clientAccCode = null;

	private String exchangeCode = null;

	private String productCode = null;

	private PriceType orderType = null;

	private ChannelType inputChannel = null;

	private String holdReleaseCondition = null;

	
	private String productGroup = null;

	private String big5Name = null;

	private String gbName = null;

	private String engName = null;

	private String contractMonth = null;
	
	
	public TradeListParser2(InputSource source) {
		super(source);
		trades = new ArrayList<Trade>();
	}

	@Override
	public void process() {
		// Passes this parser itself, so the dispatcher sees the trades and fields filled in by the
		// parse.
		EventDispatcher.getInstance().dispatchTrades(this);
	}

	/**
	 * Nothing to prepare, because all state is set at declaration or in the constructor.
	 */
	@Override
	protected void onDocumentStart() throws SAXException {
	}

	@Override
	protected void onDocumentEnd() throws SAXException {
	}

	@Override
	protected void onStartElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		// Each flag is set at its element's start tag and cleared at that element's end tag.
		inProductGroupNames = inProductGroupNames || currentTag == ResponseField.PRODUCT_GROUP_NAMES;
		
		// Once set, the OR keeps the flag true for nested tags until the TRADE end tag clears it.
		inTrade = inTrade || currentTag == ResponseField.TRADE;
	
		if (currentTag == ResponseField.TRADE) {
			// A new object per TRADE keeps values from one trade out of the next.
			currentTrade = new Trade();
		}
	}

	@Override
	protected void onCharacters(char[] ch, int startT, int length)
			throws UnsupportedEncodingException {

		String t_Utf8 = null;

		// SAX may split one element's text over several calls, so each chunk is appended rather
		// than assigned.
		String dataString = new String(ch, startT, length);

		switch (currentTag) {
		case REFERENCE:
		case REJECT_REASON:
		case REFERENCE1:
		case BIG5:
		case GB:
			// Re-decode free text fields as UTF-8
			t_Utf8 = new String(dataString.getBytes("UTF-8"), "UTF-8");
			textBuffer.append(t_Utf8);
			break;
		default:
			textBuffer.append(dataString);
		}
	}

	@Override
	protected void onEndElement(String uri, String localName, String qName)
			throws SAXException {

		String textValue = textBuffer.toString();

		switch (currentTag) {
		case CONTRACT_MONTH: {
			contractMonth = textValue;
			break;
		}
		case CHARGE: {
			// Trade-only setters such as this one use currentTrade unguarded, so they expect a
			// TRADE start tag to have come first.
			currentTrade.setCharge(textValue);
			break;
		}
		case CREATE_TIME: {
			currentTrade.setCreateTime(textValue);
			break;
		}
		case BS_FLAG: {
			bsFlag = "B".equals(textValue);
			break;
		}
		case CLIENT_ACC_CODE: {
			clientAccCode = textValue;
			break;
		}
		case PRODUCT_CODE: {
			productCode = textValue;
			break;
		}
		case PRICE: {
			// PRICE is shared: inside a TRADE it goes to that trade, otherwise to the order-level
			// price field, which a trade's price never touches.
			if (inTrade) {
				currentTrade.setPrice(textValue);
			} else {
				price = textValue;
			}
			break;
		}
		case EXCHANGE_CODE: {
			exchangeCode = textValue;
			break;
		}
		case ORDER_TYPE: {
			orderType = PriceType.fromCode(textValue);
			break;
		}
		case INPUT_CHANNEL: {
			inputChannel = ChannelType.fromCode(textValue);;
			break;
		}
		case QTY: {
			if (inTrade) {
				currentTrade.setQty(textValue);
			} else {
				qty = textValue;
			}
			break;
		}
		case REFERENCE1: {
			reference2 = textValue;
			break;
		}
		case REFERENCE: {
			reference1 = textValue;
			break;
		}
		
		case TRADE_ID: {
			currentTrade.setTradeId(textValue);
			break;
		}

		case TRADE_SEQ: {
			currentTrade.setTradeSeq(textValue);
			break;
		}
		
		case TRADE_DATE: {
			currentTrade.setTradeDate(textValue);
			break;
		}
		case EXCH_TRADE_REF: {
			currentTrade.setExchTradeRef(textValue);
			break;
		}
		case ORDER_NO: {
			orderNo = textValue;
			break;
		}
		case ORDER_STATUS: {
			orderStatus = OrderStatus.fromCode(textValue);
			break;
		}
		case UPDATED_TIME: {
			updatedTime = textValue;
			break;
		}
		case OUTSTAND_QTY: {
			outstandQty = textValue;
			break;
		}
		case EXEC_QTY: {
			execQty = textValue;
			break;
		}
		case EXEC_PRICE: {
			execPrice = textValue;
			break;
		}
		case CR_ACTION_CODE: {
			crActionCode = textValue;
			break;
		}
		case CR_AMEND_STATUS: {
			crAmendStatus = textValue;
			break;
		}
		case LAST_ORDER_ACTION_CODE: {
			lastOrderActionCode = textValue;
			break;
		}
		case REJECT_REASON: {
			rejectReason = textValue;
			break;
		}
		case HOLD_RELEASE_CONDITION: {
			holdReleaseCondition = textValue;
			break;
		}
		case ORDER_SUB_STATUS: {
			orderSubStatus = QueueLocation.fromCode(textValue);
			break;
		}
		case PRODUCT_GROUP: {
			productGroup = textValue;
			break;
		}
		case BIG5: {
			// Names count only inside PRODUCT_GROUP_NAMES; a BIG5, GB or ENG tag elsewhere is
			// dropped.
			if ( inProductGroupNames ) {
				big5Name = textValue;
			}
			break;
		}
		case GB: {
			if ( inProductGroupNames ) {
				gbName = textValue;
			}
			break;
		}
		case ENG: {
			if ( inProductGroupNames ) {
				engName = textValue;
			}
			break;
		}
		case PRODUCT_GROUP_NAMES: {
			inProductGroupNames = false;
			break;
		}
		case TRADE: {
			// A trade is recorded only at its end tag, so a TRADE element that never closes is
			// left out of trades.
			trades.add(currentTrade);
			inTrade = false;
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void releaseResources() {
	}

}
