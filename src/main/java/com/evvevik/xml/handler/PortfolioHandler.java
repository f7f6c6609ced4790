/*
 * Parses a portfolio response with SAX callbacks into account-level totals, a list of client
 * limits, a list of cash positions and a list of product positions. onStartElement sets section
 * flags and creates a fresh ClientLimit, CashPosition or ProductPosition when that element opens.
 * onCharacters gathers text into the inherited buffer. onEndElement stores that text either in a
 * total field or on the current object, and adds the object to its list (and lookup map) when its
 * closing tag arrives. process then passes the handler to the event dispatcher, which reads the
 * results through the getters.
 */
package com.evvevik.xml.handler;

import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.feed.BaseXmlHandler;
import com.evvevik.fields.ResponseField;
import com.evvevik.trading.model.CashPosition;
import com.evvevik.trading.model.ClientLimit;
import com.evvevik.trading.model.ProductPosition;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Fields and lists are filled during the parse and never reset, so one instance holds the results
 * of one parse.
 */
public class PortfolioHandler extends BaseXmlHandler implements com.evvevik.trading.event.PortfolioResponse {

	// Portfolio Data
	private String clientAccCode = null;
	/**
	 * Each total holds the raw element text as received and stays null if its element never
	 * appears.
	 */
	private String accType = null;
	private String totalCash = null;
	private String totalAvailCash = null;
	private String totalUnclearedCash = null;
	private String totalMktValue = null; 
	private String totalMarginValue = null;
	private String totalPrevMktValue = null;
	private String totalPrevMarginValue = null;
	private String osBuy = null;
	private String usedPp = null;
	private String availPp = null;
	private String availPpE = null;
	private String availPrevPp = null;
	private String availPrevPpE = null;
	private String spanInitMargin = null;
	private String spanMaintMargin = null;
	private String worseInitMarginReq = null;
	private String worseMarginReq = null;
	private String pl = null;
	private String marginPercent = null;
	
	/**
	 * Entries are appended in document order when their closing tag is seen.
	 */
	private ArrayList<ClientLimit> limits = null;
	private ArrayList<CashPosition> cashes = null;
	private ArrayList<ProductPosition> products = null;
	/**
	 * A later entry with the same key replaces the earlier one in a map, but both stay in the
	 * list.
	 */
	private HashMap<String, ProductPosition> productsByKey = null;
	private HashMap<String, CashPosition> cashesByKey = null;
	
	// Current Objects to be inserted into lists later
	private ClientLimit currentLimit = null;
	/**
	 * These are only non-null after their opening tag. onEndElement calls setters on them without
	 * a null check, so their child elements must appear inside the parent element.
	 */
	private CashPosition currentCash = null;
	private ProductPosition currentProduct = null;
	
	private boolean inLimits = false;
	/**
	 * CCY and RATE occur in both the cash and product sections, and PL occurs in the product
	 * section and at account level, so these flags decide which object receives the value.
	 */
	private boolean inCashPos = false;		// To take care of duplicates rate tags
	private boolean inProductPos = false;	// To take care of duplicates rate tags
	private boolean inProductGroupNames = false;
	
	/**
	 * Constructor
	 * @param source
	 */
	public PortfolioHandler(InputSource source)
	{
		super(source);
		
		limits = new ArrayList<ClientLimit>();
		cashes = new ArrayList<CashPosition>();
		products = new ArrayList<ProductPosition>();
		productsByKey = new HashMap<String, ProductPosition>();
		cashesByKey = new HashMap<String, CashPosition>();
	}
	
	@Override
	protected void onDocumentStart() throws SAXException {
		// We don't need to handle this
	}

	@Override
	protected void onDocumentEnd() throws SAXException {
		// We don't need to handle this
	}
	
	@Override
	protected void onStartElement(String namespaceURI, String localName,
			String qName, Attributes attrs) throws SAXException {
		
		// At most one flag changes per start tag. Each flag is cleared again by the matching
		// closing case in onEndElement.
		if (!inLimits && currentTag == ResponseField.LIMITS)
			inLimits = true;
		else if (!inCashPos && currentTag == ResponseField.CASH_POS)
			inCashPos = true;
		else if (!inProductPos && currentTag == ResponseField.PRODUCT_POS)
			inProductPos = true;
		else if (!inProductGroupNames && currentTag == ResponseField.PRODUCT_GROUP_NAMES)
			inProductGroupNames = true;
		
		// A new object replaces the current one. The previous object was already added to its list
		// when its closing tag was handled.
		if (currentTag == ResponseField.CASH)
			currentCash = new CashPosition();
		else if (currentTag == ResponseField.PRODUCT)
			currentProduct = new ProductPosition();
		else if (currentTag == ResponseField.LIMIT)
			currentLimit = new ClientLimit();
	}
	
	@Override
	protected void onCharacters(char[] ch, int start, int length) throws UnsupportedEncodingException {
		
		// Extract the text
		String text = new String(ch, start, length);
		String temp;
		
		// currentTag is inherited and names the element whose text is being delivered. Text may
		// arrive in several chunks, which are appended in turn.
		switch (currentTag) {
		
		// Re-decode product names and BIG5 / GB names as UTF-8
		case PRODUCT_NAME:
		case BIG5:
		case GB:
			// The chunk is turned into UTF-8 bytes and decoded again as UTF-8, so it stays as
			// received on any platform. Each chunk is re-decoded on its own
			// before it is appended. BIG5 and GB text is re-decoded even outside product group
			// names.
			temp = new String(text.getBytes("UTF-8"), "UTF-8");
			textBuffer.append(temp);
			break;
			
		// By default handle normally
		default:
			textBuffer.append(text);
			break;
		}
	}
	
	@Override
	protected void onEndElement(String namespaceURI, String localName, String qName) throws SAXException {
		
		// The value for the closing element is whatever the inherited buffer holds at this point.
		String text = textBuffer.toString();
		
		switch (currentTag) {
		case CLIENT_ACC_CODE: clientAccCode = text; break;
		case EXCHANGE_CODE: currentProduct.setExchangeCode(text); break;
		case PRODUCT_CODE: currentProduct.setProductCode(text); break;
		case PRICE: currentProduct.setPrice(text); break;
		case QTY: currentProduct.setQty(text); break;
		
		case PRODUCT_GROUP: currentProduct.setProductGroup(text); break;
		// Clearing the flag makes ENG, BIG5 and GB outside a group-names block do nothing below.
		case PRODUCT_GROUP_NAMES: inProductGroupNames = false; break;
		case ENG: 
			if (inProductGroupNames)
				currentProduct.setProductGroupNameEng(text);
			break;
		case BIG5:
			if (inProductGroupNames)
				currentProduct.setProductGroupNameBig5(text);
			break;
		case GB:
			if (inProductGroupNames)
				currentProduct.setProductGroupNameGb(text);
			break;
		
		case CONTRACT_MONTH: currentProduct.setContractMonth(text); break;
		case PRODUCT_NAME:
			currentProduct.setProductName(text);
			break;
		case ACC_TYPE: accType = text; break;
		case TOTAL_CASH: totalCash = text; break;
		case TOTAL_AVAIL_CASH: totalAvailCash = text; break;
		case TOTAL_UNCLEARED_CASH: totalUnclearedCash = text; break;
		case TOTAL_MKT_VALUE: totalMktValue = text; break;
		case TOTAL_MARGIN_VALUE: totalMarginValue = text; break;
		case TOTAL_PREV_MKT_VALUE: totalPrevMktValue = text; break;
		case TOTAL_PREV_MARGIN_VALUE: totalPrevMarginValue = text; break;
		case OS_BUY: osBuy = text; break;
		case USED_PP: usedPp = text; break;
		case AVAIL_PP: availPp = text; break;
		case AVAIL_PP_E: availPpE = text; break;
		case AVAIL_PREV_PP: availPrevPp = text; break;
		case AVAIL_PREV_PP_E: availPrevPpE = text; break;
		case SPAN_INIT_MARGIN: spanInitMargin = text; break;
		case SPAN_MAINT_MARGIN: spanMaintMargin = text; break;
		case WORSE_INIT_MARGIN_REQ: worseInitMarginReq = text; break;
		case WORSE_MARGIN_REQ: worseMarginReq = text; break;
		case PL: 
			// For example, a PL inside the product section goes to the current product, while a PL
			// after that section has closed becomes the account-level pl.
			if (inProductPos)
				currentProduct.setPl(text);
			else
				pl = text;
			break;
		case MARGIN_PERCENT: marginPercent = text; break;
		// The limit is added with whatever code and value were set from its children. Any missing
		// child leaves that property unset.
		case LIMIT: limits.add(currentLimit); break;
		case LIMITS: inLimits = false; break;
		case LIMIT_CODE: currentLimit.setLimitCode(text); break;
		case LIMIT_VALUE: currentLimit.setLimitValue(text); break;
		case CASH: 
			cashes.add(currentCash);
			// The currency is read now, so CCY must close before CASH. A cash entry without a CCY
			// child is stored under a null key, which HashMap accepts.
			cashesByKey.put(currentCash.getCcy(), currentCash);
			break;
			
		case CASH_POS: inCashPos = false; break;
		case CCY:
			// A CCY outside both sections is dropped.
			if (inCashPos)
				currentCash.setCcy(text);
			else if (inProductPos)
				currentProduct.setCcy(text);
			break;
		case AMT: currentCash.setAmt(text); break;
		case AVAIL_AMT: currentCash.setAvailAmt(text); break;
		case UNCLEARED_AMT: currentCash.setUnclearedAmt(text); break;
		case TODAY_TRADE_NET_AMT: currentCash.setTodayTradeNetAmt(text); break;
		case PRODUCT: 
			products.add(currentProduct);
			// The key joins exchange code, uncleared quantity and product code. For example,
			// "EX1", "100" and "700" give "EX1|100|700". These children must close before PRODUCT
			// for their values to be part of the key.
			productsByKey.put(buildKey(currentProduct.getExchangeCode(), currentProduct.getUnclearedQty(), currentProduct.getProductCode()), currentProduct);
			break;
			
		case PRODUCT_POS: inProductPos = false; break;
		case OS_SELL_QTY: currentProduct.setOsSellQty(text); break;
		case AVAIL_QTY: currentProduct.setAvailQty(text); break;
		case UNCLEARED_QTY: currentProduct.setUnclearedQty(text); break;
		case TODAY_TRADE_NET_QTY: currentProduct.setTodayTradeNetQty(text); break;
		case AVG_COST: currentProduct.setAvgCost(text); break;
		case LOAN_PERCENT: currentProduct.setLoanPercent(text); break;
		case PREV_QTY: currentProduct.setPrevQty(text); break;
		case DELAY_PRICE: currentProduct.setDelayPrice(text); break;
		case MV: currentProduct.setMv(text); break;
		case TODAY_BUY: currentProduct.setTodayBuy(text); break;
		case TODAY_SELL: currentProduct.setTodaySell(text); break;
		case AVAIL_SELL_QTY: currentProduct.setAvailSellQty(text); break;
		case ODD_LOT_QTY: currentProduct.setOddLotQty(text); break;
		
		
		case RATE:
			// RATE follows the same section rule as CCY: it goes to the cash entry in the cash
			// section, to the product in the product section, and is ignored elsewhere.
			if (inCashPos)
				currentCash.setRate(text);
			else if (inProductPos)
				currentProduct.setRate(text);
			break;	
			
		default: break;
		
		}
	}

	/**
	 * @return the clientAccCode
	 */
	public String getClientAccCode() {
		return clientAccCode;
	}

	/**
	 * @return the accType
	 */
	public String getAccType() {
		return accType;
	}

	/**
	 * @return the totalCash
	 */
	public String getTotalCash() {
		return totalCash;
	}

	/**
	 * @return the totalAvailCash
	 */
	public String getTotalAvailCash() {
		return totalAvailCash;
	}

	/**
	 * @return the totalUnclearedCash
	 */
	public String getTotalUnclearedCash() {
		return totalUnclearedCash;
	}

	/**
	 * @return the totalMktValue
	 */
	public String getTotalMktValue() {
		return totalMktValue;
	}

	/**
	 * @return the totalMarginValue
	 */
	public String getTotalMarginValue() {
		return totalMarginValue;
	}

	/**
	 * @return the totalPrevMktValue
	 */
	public String getTotalPrevMktValue() {
		return totalPrevMktValue;
	}

	/**
	 * @return the totalPrevMarginValue
	 */
	public String getTotalPrevMarginValue() {
		return totalPrevMarginValue;
	}

	/**
	 * @return the osBuy
	 */
	public String getOsBuy() {
		return osBuy;
	}

	/**
	 * @return the usedPp
	 */
	public String getUsedPp() {
		return usedPp;
	}

	/**
	 * @return the availPp
	 */
	public String getAvailPp() {
		return availPp;
	}

	/**
	 * @return the availPpE
	 */
	public String getAvailPpE() {
		return availPpE;
	}

	/**
	 * @return the availPrevPpE
	 */
	public String getAvailPrevPpE() {
		return availPrevPpE;
	}
	
	/**
	 * @return the cashes
	 */
	public ArrayList<CashPosition> getCashes() {
		// Returns the handler's own list, so changes made by the caller are seen by this handler.
		return cashes;
	}
	
	/**
	 * @return the products
	 */
	public ArrayList<ProductPosition> getProducts() {
		// Returns the handler's own list of products in document order, including any that share a
		// lookup key.
		return products;
	}
	
	// Joins the three parts with "|" to form the product lookup key
	private String buildKey(String account, String bsFlag, String nsc)
	{
		// StringBuffer.append writes "null" for a null String, so a missing part still yields a
		// three-part key such as "EX1|null|700".
		return new StringBuffer().append(account).append("|").append(bsFlag).append("|").append(nsc).toString();
	}

	@Override
	protected void releaseResources() {
	}

	@Override
	public void process() {
		
		// Dispatch
		EventDispatcher.getInstance().dispatchPortfolio(this);
	}

	public String getOsSell() {
		return null;
	}
}
