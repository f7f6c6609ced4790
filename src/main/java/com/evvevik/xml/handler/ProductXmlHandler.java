/*
 * Collects the fields of an order notification from an XML feed through SAX callbacks, then
 * dispatches itself as that notification. onCharacters appends element text to the inherited
 * textBuffer. onEndElement reads that buffer and stores it, raw or converted to a code type, in
 * the field matching the inherited currentTag. Names under ENG, BIG5 and GB are kept only while
 * the inProductGroupNames flag is true. process hands this object to the shared EventDispatcher,
 * so it should run once parsing has filled the fields.
 */
package com.evvevik.xml.handler;

import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.feed.BaseXmlHandler;
import com.evvevik.fields.ResponseField;
import com.evvevik.trading.codes.ChannelType;
import com.evvevik.trading.codes.OrderStatus;
import com.evvevik.trading.codes.PriceType;
import com.evvevik.trading.codes.QueueLocation;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ProductXmlHandler extends BaseXmlHandler implements com.evvevik.trading.event.OrderNotification {

	/**
	 * Guards the ENG, BIG5 and GB cases in onEndElement, so same-named elements outside a product
	 * group names block leave the name fields untouched.
	 */
	private boolean inProductGroupNames = false;
			
	private String reference = null;
    private String reference1 = null;
    private String updatedTime = null;
    private String price = null;
    private String quantity = null;
    private String outstandingQty = null;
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
     * Boxed so that a notification without BS_FLAG keeps null here, which stays distinct from
     * false.
     */
    private Boolean buyFlag = null;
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

	public ProductXmlHandler(InputSource inputSource) {
		super(inputSource);		
	}
	
	@Override
	public void process() {
		// Passes this handler itself to the dispatcher as the OrderNotification, so the dispatcher
		// sees whatever fields were parsed up to this point, with unset ones still null.
		EventDispatcher.getInstance().dispatchOrderNotification(this);	
	}
	
	@Override
	protected void releaseResources() {}

	@Override
	protected void onStartElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		// Set when PRODUCT_GROUP_NAMES starts and cleared when it ends, so the flag stays true
		// for its child elements.
		if (currentTag == ResponseField.PRODUCT_GROUP_NAMES) {
			inProductGroupNames = true;
		}
		
	}
	
	@Override
	protected void onCharacters(char[] ch, int start, int length)
			throws UnsupportedEncodingException {
		
		// SAX may deliver one element's text in several chunks, so each chunk is appended to the
		// buffer rather than stored in a field directly.
		String data = new String(ch, start, length);
				
		switch (currentTag) {
		case REFERENCE:
		case REFERENCE1:
		case REJECT_REASON:
		case BIG5:
		case GB:
			// Re-decode the UTF-8 bytes of free-text fields as UTF-8
			data = new String(data.getBytes("UTF-8"), "UTF-8");
			textBuffer.append(data);
			break;
		default:
			textBuffer.append(data);
			break;
		}
		
	}
	
	@Override
	protected void onEndElement(String uri, String localName, String qName)
			throws SAXException {
		
		// This is the text that onCharacters gathered for the element now ending.
		String data = textBuffer.toString();
				
		switch (currentTag) {
			case INPUT_CHANNEL:
				inputChannel = ChannelType.fromCode(data);
				break;
			case ORDER_NO:
				orderNo = data;
				break;
			case EXCHANGE_CODE:
				exchangeCode = data;
				break;
			case PRODUCT_CODE:
				productCode = data;
				break;
			case CLIENT_ACC_CODE:
				clientAccCode = data;
				break;
			case BS_FLAG:
				// Only an exact "B" yields true; "b", "S" or empty text all yield false.
				buyFlag = "B".equals(data);
				break;
			case ORDER_TYPE:
				orderType = PriceType.fromCode(data);
				break;
			case PRICE:
				price = data;
				break;
			case QTY:
				quantity = data;
				break;
			case REFERENCE:
				reference = data;
				break;
			case REFERENCE1:
				reference1 = data;
				break;
			case ORDER_STATUS:
				orderStatus = OrderStatus.fromCode(data);
				break;
			case ORDER_SUB_STATUS:
				orderSubStatus = QueueLocation.fromCode(data);
				break;
			case UPDATED_TIME:
				updatedTime = data;
				break;
			case OUTSTAND_QTY:
				outstandingQty = data;
				break;
			case EXEC_QTY:
				execQty = data;
				break;
			case EXEC_PRICE:
				execPrice = data;
				break;
			case CR_ACTION_CODE:
				crActionCode = data;
				break;
			case CR_AMEND_STATUS:
				crAmendStatus = data;
				break;
			case LAST_ORDER_ACTION_CODE:
				lastOrderActionCode = data;
				break;
			case REJECT_REASON:
				rejectReason = data;
				break;
			case HOLD_RELEASE_CONDITION:
				holdReleaseCondition = data;
				break;
			case PRODUCT_GROUP:
				productGroup = data;
				break;
			case PRODUCT_GROUP_NAMES:
				// Clearing the flag here closes the window opened in onStartElement, so later ENG,
				// BIG5 or GB elements are ignored unless another such block starts.
				inProductGroupNames = false;
				break;
			case ENG:
				if (inProductGroupNames) {
					engName = data;
				}
				break;
			case BIG5:
				if (inProductGroupNames) {
					big5Name = data;
				}
				break;
			case GB:
				if (inProductGroupNames) {
					gbName = data;
				}
				break;
			case CONTRACT_MONTH:
				contractMonth = data;
				break;				
			// Tags not handled above, including container elements, are ignored and their text is
			// not stored.
			default:
				break;
		}
		
	}
	
	@Override
	protected void onDocumentStart() throws SAXException {}
	
	@Override
	protected void onDocumentEnd() throws SAXException {}

}
