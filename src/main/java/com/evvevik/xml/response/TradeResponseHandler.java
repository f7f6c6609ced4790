/*
 * Parses a trade/order response from XML into per-order fields plus a list of fill records, then
 * hands the populated handler to the message dispatcher. The constructor prepares buffers and
 * immediately runs the parse, so an instance is fully populated once construction returns. Parsing
 * works in three stages: onElementStart reacts to opening tags, onText collects trimmed character
 * data into buffers, and onElementEnd converts the buffered text into typed fields. The
 * inFilledOrder flag and currentFilledOrder are shared between these callbacks so that a
 * FILLED_QUANTITY element is routed either to the order total or to the fill being built.
 */
package com.evvevik.xml.response;

import com.evvevik.dispatch2.MessageDispatcher;
import com.evvevik.api.internal.ErrorRegistry;
import com.evvevik.exceptions.NullValueException;
import com.evvevik.field.FieldKey;
import com.evvevik.api.model.Payment;
import com.evvevik.xmlapi.XmlTextParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class TradeResponseHandler extends XmlTextParser{
	
	/**
	 * String fields default to the empty string, so getters return "" rather than null when the
	 * element is absent.
	 */
	private String orderId = "";
	private String productLine = "";
	private String symbol = "";
	private String name = "";
	private String nameChi = "";
	private String nameChs = "";
	private String orderDuration = "";
	private String currency = "";
	private String orderType = "";
	private String orderQualifier = "";
	private String orderStatus = "";
	private String placementDate = "";
	
	/**
	 * Quantities start at -1, which stays in place when the element is missing or its text fails
	 * to parse as a number.
	 */
	private long orderQuantity = -1;
	private long originalQuantity = -1;
	private long filledQuantity = -1;
	private long outstandingQuantity = -1;
	private long reducedQuantity = -1;
	private long canceledQuantity = -1;
	
	private boolean buy = false;
	/**
	 * Stays null unless a PRICE element parses, which makes getPrice throw.
	 */
	private BigDecimal price = null;
	
	private Vector<Payment> filledOrders = null;
	/**
	 * Holds FILLED_QUANTITY text that appears outside a FILLED_ORDER, kept apart from the per-fill
	 * buffer so the two never mix.
	 */
	private StringBuffer quantityBuffer = null;
	
	private Payment currentFilledOrder = null;
	private StringBuffer filledQuantityBuffer = null;
	
	//Set while inside a FILLED_ORDER element
	private boolean inFilledOrder = false;
	
    public TradeResponseHandler(InputSource inputStream) throws IOException, SAXException {
    	
        super(inputStream);
        
        // Must run before parse, because the text callbacks append to these buffers and would fail
        // on null.
        onPrepare();
        super.parse();
    } 
	
    @Override
    protected void onPrepare() {
    	this.filledOrders = new Vector<Payment>();
    	this.quantityBuffer = new StringBuffer();
    	this.filledQuantityBuffer = new StringBuffer();
    }
    
    @Override
    protected void onDocumentStart() throws SAXException {
    }
    
    @Override
    protected void onDocumentEnd() throws SAXException {
    }
    
    @Override
    public void onElementStart(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {

        switch (currentTag) {
        case ORDER:
        	// The ORDER_ID attribute seeds orderId; a later ORDER_ID child element overwrites it
        	// in onElementEnd.
        	orderId = attributes.getValue(namespaceURI, "ORDER_ID");
        	break;
        case FILLED_ORDER:
        	// A fresh Payment is created for each fill, and the flag redirects FILLED_QUANTITY
        	// text into the per-fill buffer until the matching end tag.
        	inFilledOrder = true;
        	currentFilledOrder = new Payment();
        	break;
        default:
            break;
        }
    }

    @Override
    public void onText(char[] ch, int start, int length) {
        
        // Whitespace is trimmed from each chunk before it is appended, so surrounding indentation
        // never reaches the parsed values.
        String chars = (new String(ch, start, length)).trim();
        
        switch (currentTag) {        
        case CODE:
		case ORDER_ID:
		case PRODUCT_LINE:
		case NAME:
		case NAME_CHI:
		case NAME_CHS:
		case SYMBOL:
		case BUY_OR_SELL:
		case PRICE:
		case ORDER_TYPE:
		case ORDER_QUALIFIER:
		case ORDER_STATUS:
		case ORDER_DURATION:
		case ORDER_QUANTITY:
		case CURRENCY:
		case FILLED_PRICE:
		case ORIGINAL_QUANTITY:
		case REDUCED_QUANTITY:
		case CANCELED_QUANTITY:
		case OUTSTANDING_QUANTITY:
		case PLACEMENT_DATE:
			textBuffer.append(chars);
			break;
		// Routing depends on inFilledOrder: quantity text inside a fill goes to
		// filledQuantityBuffer, and anything else goes to quantityBuffer.
		case FILLED_QUANTITY:
			if(inFilledOrder){
				filledQuantityBuffer.append(chars);
			}
			else{
				quantityBuffer.append(chars);
			}
			break;	
		case ERROR_CODE:
			text += chars;
			break;
		default:
			break;
        }
    }

    @Override
    public void onElementEnd(String namespaceURI, String localName, String qName) throws SAXException {
    	
        // The closing tag is looked up by its local name, independent of currentTag, so each end
        // event maps to exactly one case.
        FieldKey end = FieldKey.BY_NAME.get(localName);

        switch (end) {        
        case CODE:
	        	try {
	        		// A non-numeric CODE is ignored, which leaves statusCode unchanged.
	        		statusCode = Integer.valueOf(textBuffer.toString());
				}
	        	catch (Exception e) {

				}
	        	break;
        case ORDER_ID:
        	orderId = textBuffer.toString();
        	break;
        case PRODUCT_LINE:
        	productLine = textBuffer.toString();
        	break;
        case NAME:
        	this.name = textBuffer.toString();
        	break;
        case NAME_CHI:
        	this.nameChi = textBuffer.toString();
        	break;
        case NAME_CHS:
        	this.nameChs = textBuffer.toString();
        	break;
        case SYMBOL:
        	symbol = textBuffer.toString();
        	break;
        case BUY_OR_SELL:
        	// The match is exact and case-sensitive; any other text such as "Buy" throws the
        	// registry's parse error.
        	if("BUY".equals(textBuffer.toString())) {
        		buy = true;
        	}
        	else if("SELL".equals(textBuffer.toString())){
        		buy = false;
        	}
        	else {
        		throw ErrorRegistry.getInstance().getParseError();
        	}
        	break;
        case PRICE:
        	try{
        		// Commas are stripped before conversion; if the value fails to parse, price stays
        		// null.
        		price = new BigDecimal(stripCommas(textBuffer.toString()));
        	}
        	catch(Exception e){
        		
        	}
        	break;
        case ORDER_TYPE:
        	orderType = textBuffer.toString();
        	break;
        case ORDER_QUALIFIER:
        	orderQualifier = textBuffer.toString();
        	break;
        case ORDER_STATUS:
        	orderStatus = textBuffer.toString();
        	break;
        case ORDER_DURATION:
        	orderDuration = textBuffer.toString();
        	break;
        case ORDER_QUANTITY:
        	try {
        		orderQuantity = Long.valueOf(stripCommas(textBuffer.toString()));
			}
        	catch (Exception e) {
        		
			}
        	break;
        case CURRENCY:
        	currency = textBuffer.toString();
        	break;
        case FILLED_PRICE:
        	try{
        		// The fill price becomes the current Payment's amount; a parse failure is printed
        		// and the amount is left unset.
        		currentFilledOrder.setAmount(new BigDecimal(stripCommas(textBuffer.toString())));
        	}
        	catch(Exception e){
        		e.printStackTrace();
        	}
        	break;
        case FILLED_QUANTITY:
        	try {
        		if(inFilledOrder){
        			// Parsed as a double and truncated, so "12.7" becomes 12 and "1500.0" becomes
        			// 1500.
        			currentFilledOrder.setTicketId(Double.valueOf(stripCommas(filledQuantityBuffer.toString())).longValue());
        		}
        		else{
        			filledQuantity = Double.valueOf(stripCommas(quantityBuffer.toString())).longValue();
        		}
        		// Each buffer is cleared only after a successful parse, so the next
        		// FILLED_QUANTITY starts empty; if parsing throws, the leftover text remains and
        		// is prepended to the next value.
        		if(inFilledOrder){
        			filledQuantityBuffer.setLength(0);
        		}
        		else{
        			quantityBuffer.setLength(0);
        		}
			}
        	catch (Exception e) {
        		
			}
        	break;
        case OUTSTANDING_QUANTITY:
        	try {
        		outstandingQuantity = Long.valueOf(stripCommas(textBuffer.toString()));
			}
        	catch (Exception e) {
        		
			}
        	break;
        case ORIGINAL_QUANTITY:
        	try {
        		originalQuantity = Long.valueOf(stripCommas(textBuffer.toString()));
			}
        	catch (Exception e) {
        		
			}
        	break;
        case REDUCED_QUANTITY:
        	try {
        		reducedQuantity = Long.valueOf(stripCommas(textBuffer.toString()));
			}
        	catch (Exception e) {
        		
			}
        	break;
        case CANCELED_QUANTITY:
        	try {
        		canceledQuantity = Long.valueOf(stripCommas(textBuffer.toString()));
			}
        	catch (Exception e) {
        		
			}
        	break;
        case PLACEMENT_DATE:
        	placementDate = textBuffer.toString();
        	break;
		case FILLED_ORDER:
			// Clearing the flag sends later FILLED_QUANTITY text back to the order-level total,
			// and each completed fill is appended in document order.
			inFilledOrder = false;
			filledOrders.add(currentFilledOrder);
			break;
		default:
			break;
        }
    }

	@Override
	public void process() {
		
		// The whole handler is passed on, and consumers read the parsed values back through the
		// getters below.
		MessageDispatcher.getInstance().dispatchTrade(this);
	}

	@Override
	protected void release() {
		
	}

	public String getOrderId() {
		return orderId;
	}
	
	public String getSymbol() {
		return symbol;
	}
	
	public String getName() {
		return name;
	}

	public String getNameChi() {
		return nameChi;
	}

	public String getNameChs() {
		return nameChs;
	}

	public String getCurrency() {
		return currency;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getOrderStatus() {
		return orderStatus;
	}
	
	public String getPlacementDate(){
		return placementDate;
	}

	public long getOrderQuantity() {
		return orderQuantity;
	}

	public long getFilledQuantity() {
		return filledQuantity;
	}

	public long getOutstandingQuantity() {
		return outstandingQuantity;
	}

	public boolean isBuy() {
		return buy;
	}

	/**
	 * A missing or unparsable price is reported as the registry's data error rather than returned
	 * as null.
	 */
	public BigDecimal getPrice() throws NullValueException {
		if(price == null)
			throw ErrorRegistry.getInstance().getDataError();
		else
			return price;
	}

	public Vector<Payment> getFilledOrders() {
		return filledOrders;
	}

    /**
     * This returns the same value as getName.
     */
    public String getNameEng() {
        return name;
    }
}
