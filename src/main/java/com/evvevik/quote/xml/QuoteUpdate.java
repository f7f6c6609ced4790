package com.evvevik.quote.xml;

import com.evvevik.events.EventBus;
import com.evvevik.quote.QuoteField;
import com.evvevik.quote.model.Measurement;
import com.evvevik.quote.model.StockInfo;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.quote.model.UserProfile;
import com.evvevik.request.XmlHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The quote XML reply of the quote (100002), batch quote (100016) and stock name (100020)
 * requests: one QUOTE element per stock, with the real-time flag, the per-market last update
 * times and the quote counter at root level. Built one StockQuote per QUOTE, in reply order.
 */
public class QuoteUpdate extends XmlHandler {

	private final int requestType;
	private final String market;
	
	private ArrayList<StockQuote> quotes = null;
	private HashMap<String, StockQuote> quoteMap = null;
	
	private boolean realtime = false;
	private String hkLastUpdate = null;
	private String cnLastUpdate = null;
	private String usLastUpdate = null;
	private Measurement quoteCounter = null;
	
	private StockQuote currentQuote = null;
	private StockInfo currentCas = null;
	private UserProfile currentRecord = null;
	
	public QuoteUpdate(InputSource source, int requestType) {
		this(source, requestType, null);
	}
	
	/**
	 * The market is the one the request asked for; a quote without an EXCHANGE element gets it.
	 */
	public QuoteUpdate(InputSource source, int requestType, String market) {
		super(source);
		
		this.requestType = requestType;
		this.market = market;
		
		reset();
		parse();
	}
	
	@Override
	protected void reset() {
		quotes = new ArrayList<StockQuote>();
		quoteMap = new HashMap<String, StockQuote>();
	}
	
	@Override
	public void setTag(Byte tag) {
	}
	
	/**
	 * Quote and batch quote replies go to the trade listeners, stock name replies to the retry
	 * listeners.
	 */
	@Override
	public void cancel() {
		switch (requestType) {
		case 100020:
			EventBus.getInstance().dispatchRetry(this);
			break;
		case 100024:
			EventBus.getInstance().dispatch2(this);
			break;
		case 100025:
			EventBus.getInstance().dispatch3(this);
			break;
		default:
			EventBus.getInstance().dispatch(this);
			break;
		}
	}
	
	@Override
	protected void onStartDocument() throws SAXException { }
	
	@Override
	protected void onEndDocument() throws SAXException { }
	
	@Override
	protected void onFailure() { }
	
	@Override
	protected void onElementStart(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		switch (currentElement) {
		case QUOTE:
			currentQuote = new StockQuote();
			currentQuote.setMarket(market);
			break;
		case CAS_DETAIL:
			currentCas = new StockInfo();
			break;
		case RECORD:
			currentRecord = new UserProfile();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onText(char[] ch, int start, int length) throws UnsupportedEncodingException {
		switch (currentElement) {
		case ROOT:
		case QUOTE:
		case CAS_DETAIL:
		case VCM_DETAIL:
		case RECORD:
			break;
		default:
			textBuffer.append(ch, start, length);
			break;
		}
	}
	
	@Override
	protected void onElementEnd(String uri, String localName, String qName) throws SAXException {
		String text = textBuffer.toString().trim();
		
		if (currentRecord != null) {
			endRecordField(text);
			return;
		}
		if (currentCas != null) {
			endCasField(text);
			return;
		}
		if (currentQuote == null) {
			endRootField(text);
			return;
		}
		
		switch (currentElement) {
		case QUOTE:
			quotes.add(currentQuote);
			if (currentQuote.getCode() != null) {
				quoteMap.put(currentQuote.getCode(), currentQuote);
			}
			currentQuote = null;
			break;
		case SYMBOL:			currentQuote.setSymbol(text); break;
		case EXCHANGE:			currentQuote.setMarket(text); break;
		case DESP:				currentQuote.setName(text); break;
		case CHI_DESP:			currentQuote.setChineseName(text); break;
		case STOCK_TYPE:		currentQuote.setClassification(text); break;
		case CURRENCY:			currentQuote.setCurrency(text); break;
		case SPREAD_TYPE:		currentQuote.setSpreadType(text); break;
		case LAST_UPDATE:		currentQuote.setUpdateTime(text); break;
		case CALL_OR_PUT:		currentQuote.setCallPut(text); break;
		case EXP_DATE:			currentQuote.setExpiryDate(text); break;
		case LAST_DEAL_DATE:	currentQuote.setLastTradeDate(text); break;
		case UNDERLYING_SYMBOL:	currentQuote.setUnderlyingCode(text); break;
		case UNDERLYING_DESP:	currentQuote.setUnderlyingName(text); break;
		case LAST:				currentQuote.setNominal(toFloat(text)); break;
		case CHANGE:			currentQuote.setChange(toFloat(text)); break;
		case PCT_CHANGE:		currentQuote.setChangePercent(toFloat(text)); break;
		case OPEN:				currentQuote.setOpen(toFloat(text)); break;
		case HIGH:				currentQuote.setHighPrice(toFloat(text)); break;
		case LOW:				currentQuote.setLowPrice(toFloat(text)); break;
		case PREV_CLOSE:		currentQuote.setPreviousClose(toFloat(text)); break;
		case WEEK_HIGH_52W:		currentQuote.setYearHigh(toFloat(text)); break;
		case WEEK_LOW_52W:		currentQuote.setYearLow(toFloat(text)); break;
		case AVG_PRICE:			currentQuote.setAveragePrice(toFloat(text)); break;
		case ASK:				currentQuote.setAsk(toFloat(text)); break;
		case BID:				currentQuote.setBid(toFloat(text)); break;
		case CALL_LEVEL:		currentQuote.setCallLevel(toFloat(text)); break;
		case STRIKE:			currentQuote.setStrike(toFloat(text)); break;
		case ENTITLEMENT_RATIO:	currentQuote.setEntitlement(toFloat(text)); break;
		case PREMIUM:			currentQuote.setPremium(toFloat(text)); break;
		case EFF_GEARING:		currentQuote.setEffectiveGearing(toFloat(text)); break;
		case GEARING:			currentQuote.setGearing(toFloat(text)); break;
		case MONEYNESS:			currentQuote.setMoneyness(toFloat(text)); break;
		case DELTA:				currentQuote.setDelta(toFloat(text)); break;
		case IMP_VOL:			currentQuote.setImpliedVolatility(toFloat(text)); break;
		case PE_RATIO:			currentQuote.setPeRatio(toFloat(text)); break;
		case YIELD:				currentQuote.setYield(toFloat(text)); break;
		case MARKET_CAP:		currentQuote.setMarketCap(toFloat(text)); break;
		case OUTSTANDING_PCT:	currentQuote.setOutstanding(toFloat(text)); break;
		case TURNOVER:			currentQuote.setTurnover(toFloat(text)); break;
		case VOLUME:			currentQuote.setVolume(toLong(text)); break;
		case LOT_SIZE:			currentQuote.setLotSize((int) toLong(text)); break;
		case SUSPENSION:		currentQuote.setSuspended("1".equals(text)); break;
		case REALTIME:			currentQuote.setDelayed("0".equals(text)); break;
		case CAS_ELIGIBLE:		currentQuote.setCasStock("1".equals(text)); break;
		case CAS_AUCTION_PERIOD: currentQuote.setCasActive("1".equals(text)); break;
		case VCM_ELIGIBLE:		currentQuote.setVcmStock("1".equals(text)); break;
		default:
			break;
		}
	}
	
	private void endRootField(String text) {
		switch (currentElement) {
		case REALTIME:			realtime = "1".equals(text); break;
		case HK_LAST_UPDATE:	hkLastUpdate = text; break;
		case CN_LAST_UPDATE:	cnLastUpdate = text; break;
		case US_LAST_UPDATE:	usLastUpdate = text; break;
		case CURRENT_USAGE:
			if (quoteCounter == null) {
				quoteCounter = new Measurement();
			}
			quoteCounter.setCount((int) toLong(text));
			break;
		default:
			break;
		}
	}
	
	private void endCasField(String text) {
		switch (currentElement) {
		case CAS_DETAIL:
			currentQuote.setStockInfo(currentCas);
			currentCas = null;
			break;
		case REF_PRICE:			currentCas.setLastPrice(text); break;
		case UPPER_PRICE:		currentCas.setAskPrice(text); break;
		case LOWER_PRICE:		currentCas.setBidPrice(text); break;
		case IEP:				currentCas.setTradePrice(text); break;
		case IEV:				currentCas.setTurnover(text); break;
		case ORDER_IMBALANCE_QTY:	currentCas.setImbalanceQuantity(text); break;
		case ORDER_IMBALANCE_DIRECTION:
			currentCas.setImbalanceSide(text.length() > 0 ? text.charAt(0) : ' ');
			break;
		default:
			break;
		}
	}
	
	private void endRecordField(String text) {
		switch (currentElement) {
		case RECORD:
			currentQuote.getUserProfiles().put(toLong(currentRecord.getStartTime()), currentRecord);
			currentRecord = null;
			break;
		case START_TIME:		currentRecord.setStartTime(text); break;
		case END_TIME:			currentRecord.setEndTime(text); break;
		case REFERENCE_PRICE:	currentRecord.setOpenPrice(text); break;
		case LOWER_PRICE:		currentRecord.setLowPrice(text); break;
		case UPPER_PRICE:		currentRecord.setClosePrice(text); break;
		case VCM_STATUS:		currentRecord.setStatus((byte) toLong(text)); break;
		case VCM_UP_DOWN:		currentRecord.setVip("1".equals(text)); break;
		default:
			break;
		}
	}
	
	private static float toFloat(String text) {
		try {
			return Float.parseFloat(text);
		} catch (Exception e) {
			return Float.NaN;
		}
	}
	
	private static long toLong(String text) {
		try {
			return Long.parseLong(text);
		} catch (Exception e) {
			return -1;
		}
	}
	
	public int getRequestType() {
		return requestType;
	}
	
	public ArrayList<StockQuote> getQuotes() {
		return quotes;
	}
	
	public ArrayList<StockQuote> getStockQuotes() {
		return quotes;
	}
	
	public ArrayList<StockQuote> getStocks() {
		return quotes;
	}
	
	/**
	 * The quotes by stock code.
	 */
	public HashMap<String, StockQuote> getQuoteMap() {
		return quoteMap;
	}
	
	public boolean isRealTime() {
		return realtime;
	}
	
	public boolean getMarketStatus() {
		return realtime;
	}
	
	public String getHkLastUpdate() {
		return hkLastUpdate;
	}
	
	public String getHkUpdateTime() {
		return hkLastUpdate;
	}
	
	public String getCnLastUpdate() {
		return cnLastUpdate;
	}
	
	public String getAShareUpdateTime() {
		return cnLastUpdate;
	}
	
	public String getShUpdateTime() {
		return cnLastUpdate;
	}
	
	public String getSzUpdateTime() {
		return cnLastUpdate;
	}
	
	public String getUsLastUpdate() {
		return usLastUpdate;
	}
	
	public String getUsUpdateTime() {
		return usLastUpdate;
	}
	
	/**
	 * The user's quote count, or null when the reply carries none.
	 */
	public Measurement getQuoteCounter() {
		return quoteCounter;
	}
	
	public Measurement getQuoteMeter() {
		return quoteCounter;
	}
	
	public Measurement getUsage() {
		return quoteCounter;
	}
	
	public Measurement getUserInfo() {
		return quoteCounter;
	}
	
	public String getPrimaryLastUpdate() {
		return hkLastUpdate;
	}
	
	public String getHkexLastUpdate() {
		return hkLastUpdate;
	}
	
	public String getDefaultUpdateTime() {
		return hkLastUpdate;
	}
	
	public String getSecondaryLastUpdate() {
		return usLastUpdate;
	}
	
	public String getOtherLastUpdate() {
		return cnLastUpdate;
	}
	
	public String getChinaLastUpdate() {
		return cnLastUpdate;
	}
	
	/**
	 * The quote counter as text, "" when the reply carries none.
	 */
	public String getTotal() {
		return quoteCounter == null ? "" : String.valueOf(quoteCounter.getCount());
	}
}
