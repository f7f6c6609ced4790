/*
 * Parses a trade list response through SAX callbacks. onStartElement raises flags and creates a
 * new Trade when a TRADE element begins. onCharacters gathers element text into textBuffer.
 * onEndElement reads that text under currentTag, storing trade-level values on currentTrade and
 * the rest on the parser's own fields. Each finished TRADE is appended to trades, so the list
 * grows in document order, and process hands the whole parser to the EventDispatcher singleton.
 */
package com.evvevik.xml.handler;

import com.evvevik.trading.codes.ChannelType;
import com.evvevik.trading.codes.OrderStatus;
import com.evvevik.trading.codes.PriceType;
import com.evvevik.trading.codes.QueueLocation;
import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.fields.ResponseField;
import com.evvevik.trading.model.Trade;
import com.evvevik.feed.BaseXmlHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class TradeListParser extends BaseXmlHandler {

	/**
	 * True between the start and end of a PRODUCT_GROUP_NAMES element; it gates the BIG5, GB and
	 * ENG branches in onEndElement.
	 */
	private boolean inProductGroupNames = false;
	/**
	 * True from a TRADE start to its end; while set, PRICE and QTY text goes to currentTrade
	 * instead of the price and qty fields.
	 */
	private boolean inTrade = false;

	/**
	 * Completed trades, appended only at each TRADE end tag.
	 */
	private ArrayList<Trade> trades = null;
	/**
	 * Created at each TRADE start; the TRADE_SEQ, TRADE_ID, TRADE_DATE, CREATE_TIME,
	 * EXCH_TRADE_REF and CHARGE branches write to it, so those tags rely on a TRADE having
	 * started.
	 */
	private Trade currentTrade = null;

	/**
	 * Order-level values parsed from the response; each is overwritten by the last matching
	 * element, since every branch assigns rather than appends.
	 */
	private String reference = null;
	private String reference1 = null;
	private String updatedTime = null;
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
	/**
	 * Set from END_OF_RECOVERY: true only for the exact text "Y", so "y", "N" or empty text all
	 * give false.
	 */
	private boolean endOfRecovery = false;

	public TradeListParser(InputSource source) {
		super(source);
		// The list starts empty, so a response with no TRADE elements leaves trades empty rather
		// than null.
		this.trades = new ArrayList<Trade>();
	}

	@Override
	public void process() {
		// Passes this parser, with everything it has collected, to the shared dispatcher instance.
		EventDispatcher.getInstance().dispatch(this);
	}

	@Override
	protected void onDocumentStart() throws SAXException {

	}

	@Override
	protected void onDocumentEnd() throws SAXException {

	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void onStartElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

		// Each flag is set when its element starts and stays true until that element ends.
		inProductGroupNames = inProductGroupNames || currentTag == ResponseField.PRODUCT_GROUP_NAMES;
		inTrade = inTrade || currentTag == ResponseField.TRADE;

		// A fresh Trade for each TRADE start, so values set on one trade never carry into the
		// next.
		if(currentTag == ResponseField.TRADE){
			currentTrade = new Trade();
		}
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length) throws UnsupportedEncodingException {

		// SAX may split one element's text across several calls, so each chunk is appended to
		// textBuffer rather than kept on its own.
		String content = new String(ch, start, length);

		switch(currentTag) {
			// free-text and localized fields are re-decoded as UTF-8
			case REFERENCE:
			case REFERENCE1:
			case REJECT_REASON:
			case BIG5:
			case GB: {
				// The bytes are encoded as UTF-8 and read back as UTF-8, so the text stays as
				// received whatever the JVM's default encoding.
				String enConverted = new String(content.getBytes("UTF-8"),"UTF-8");
				textBuffer.append(enConverted);
				break;
			}
			default: {
				textBuffer.append(content);
			}
		}
	}

	@Override
	protected void onEndElement(String uri, String localName, String qName) throws SAXException {
		// Text gathered by onCharacters for the element now ending; only the branch matching
		// currentTag uses it.
		String content = textBuffer.toString();

		if (currentTag == ResponseField.ORDER_NO) {
			this.orderNo = content;
		}
		else if (currentTag == ResponseField.TRADE_SEQ) {
			currentTrade.setTradeSeq(content);
		}
		else if (currentTag == ResponseField.END_OF_RECOVERY) {
			this.endOfRecovery = "Y".equals(content);
		}
		else if(currentTag == ResponseField.INPUT_CHANNEL) {
			this.inputChannel = ChannelType.fromCode(content);
		}
		else if(currentTag == ResponseField.REJECT_REASON) {
			this.rejectReason = content;
		}
		else if(currentTag == ResponseField.BS_FLAG) {
			// Maps the side to a Boolean: "B" gives true, while "S" or any other text, including
			// empty, gives false.
			this.bsFlag = "B".equals(content);
		}
		else if(currentTag == ResponseField.CLIENT_ACC_CODE) {
			this.clientAccCode = content;
		}
		else if(currentTag == ResponseField.EXCHANGE_CODE) {
			this.exchangeCode = content;
		}
		else if(currentTag == ResponseField.PRODUCT_CODE) {
			this.productCode = content;
		}
		else if(currentTag == ResponseField.ORDER_TYPE) {
			this.orderType = PriceType.fromCode(content);
		}
		else if(currentTag == ResponseField.PRICE) {
			// A PRICE inside a TRADE belongs to that trade, while one outside is the order price;
			// for example, an order price of 10 followed by a trade at 9.5 leaves price at 10 and
			// the trade's price at 9.5.
			if(inTrade){
				currentTrade.setPrice(content);
			}
			else {
				this.price = content;
			}
		}
		else if(currentTag == ResponseField.QTY) {
			if(inTrade){
				currentTrade.setQty(content);
			}
			else {
				this.qty = content;
			}
		}
		else if(currentTag == ResponseField.EXEC_PRICE) {
			this.execPrice = content;
		}
		else if(currentTag == ResponseField.EXEC_QTY) {
			this.execQty = content;
		}
		else if(currentTag == ResponseField.REFERENCE) {
			this.reference = content;
		}
		else if(currentTag == ResponseField.REFERENCE1) {
			this.reference1 = content;
		}
		else if(currentTag == ResponseField.ORDER_SUB_STATUS) {
			this.orderSubStatus = QueueLocation.fromCode(content);
		}
		else if(currentTag == ResponseField.ORDER_STATUS) {
			this.orderStatus = OrderStatus.fromCode(content);
		}
		else if(currentTag == ResponseField.OUTSTAND_QTY) {
			this.outstandQty = content;
		}
		else if(currentTag == ResponseField.UPDATED_TIME) {
			this.updatedTime = content;
		}
		else if(currentTag == ResponseField.TRADE_ID) {
			currentTrade.setTradeId(content);
		}
		else if(currentTag == ResponseField.TRADE_DATE) {
			currentTrade.setTradeDate(content);
		}
		else if(currentTag == ResponseField.CREATE_TIME) {
			currentTrade.setCreateTime(content);
		}
		else if(currentTag == ResponseField.EXCH_TRADE_REF) {
			currentTrade.setExchTradeRef(content);
		}
		else if(currentTag == ResponseField.CHARGE) {
			currentTrade.setCharge(content);
		}
		else if(currentTag == ResponseField.HOLD_RELEASE_CONDITION) {
			this.holdReleaseCondition = content;
		}
		else if(currentTag == ResponseField.CR_ACTION_CODE) {
			this.crActionCode = content;
		}
		else if (currentTag == ResponseField.CR_AMEND_STATUS) {
			this.crAmendStatus = content;
		}
		else if (currentTag == ResponseField.LAST_ORDER_ACTION_CODE) {
			this.lastOrderActionCode = content;
		}
		else if(currentTag ==  ResponseField.CONTRACT_MONTH ) {
			this.contractMonth = content;
		}
		else if(currentTag ==  ResponseField.BIG5  && inProductGroupNames) {
			this.big5Name = content;
		}
		else if(currentTag ==  ResponseField.GB  && inProductGroupNames) {
			this.gbName = content;
		}
		else if(currentTag ==  ResponseField.ENG  && inProductGroupNames) {
			this.engName = content;
		}
		else if(currentTag ==  ResponseField.PRODUCT_GROUP ) {
			this.productGroup = content;
		}
		else if(currentTag == ResponseField.PRODUCT_GROUP_NAMES){
			// Clears the flag so that name tags after this group are ignored.
			inProductGroupNames = false;
		}
		else if(currentTag == ResponseField.TRADE){
			// The trade is added only at its end tag, after its fields are set; clearing inTrade
			// then routes later PRICE and QTY back to the order fields.
			this.trades.add(currentTrade);
			inTrade = false;
		}
	}

}
