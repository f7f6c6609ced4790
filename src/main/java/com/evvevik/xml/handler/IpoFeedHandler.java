/*
 * Turns a SAX stream of IPO records into a list of IpoInfo objects, then passes the handler itself
 * to the event dispatcher. onStartElement opens a fresh IPO or quantity object, onCharacters
 * collects element text into the inherited textBuffer, and onEndElement stores that text on
 * whichever object is open. Quantity entries are grouped by id and, when the MESSAGE element
 * closes, attached to the IPOs whose id matches.
 */
package com.evvevik.xml.handler;

import com.evvevik.feed.BaseXmlHandler;
import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.fields.ResponseField;
import com.evvevik.trading.model.IpoInfo;
import com.evvevik.trading.model.IpoQuantity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class IpoFeedHandler extends BaseXmlHandler implements com.evvevik.trading.event.IPOResponse {
	/**
	 * IPOs in the order their closing IPO tags were seen.
	 */
	private List<IpoInfo> ipos;
	/**
	 * Quantity entries grouped by their id, each list keeping document order; repeated ids append
	 * to the same list.
	 */
	private HashMap<String, ArrayList<IpoQuantity>> qtysByKey;
	
	private IpoInfo currentIpo = null;
	private IpoQuantity currentQty = null;
	/**
	 * Set true when an IPO_QTY element opens and false when an IPO element opens, so an ID tag is
	 * routed to the quantity or to the IPO.
	 */
	private boolean inQtySection = false;

	public IpoFeedHandler(InputSource input) {
		super(input);
		
		ipos = new ArrayList<IpoInfo>();
		qtysByKey = new HashMap<String, ArrayList<IpoQuantity>>();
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
	public void process() {
		// Listeners receive this handler and read the parsed results through getIpos.
		EventDispatcher.getInstance().dispatchIpo(this);
	}
	
	@Override
	protected void onStartElement(String namespaceURI, String localName,
			String tag, Attributes attributes) throws SAXException {

		// Decisions use the inherited currentTag, a ResponseField enum value, not the raw tag
		// string.
		if (currentTag == ResponseField.IPO) {
			currentIpo = new IpoInfo();
			inQtySection = false;
		}
		else if (currentTag == ResponseField.IPO_QTY) {
			currentQty = new IpoQuantity();
			inQtySection = true;
		}
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length)
			throws UnsupportedEncodingException {
		String str = new String(ch, start, length);
		// One element's text can arrive in several chunks, so each chunk is appended rather than
		// replacing the buffer.
		textBuffer.append(str);
	}
	
	@Override
	protected void onEndElement(String namespaceURI, String localName,
			String tag) throws SAXException {
		String text = textBuffer.toString();
		
		// Matching waits until the whole message has been read, so quantities and IPOs may appear
		// in any order inside it; for example, the list for id "A" goes to every IPO whose id is
		// "A", and an IPO with no matching id keeps its existing quantities.
		if (currentTag == ResponseField.MESSAGE) {
			// attach the collected quantities to their IPOs by id
			for (IpoInfo ipo : ipos) {
				if (qtysByKey.containsKey(ipo.getId())) {
					ipo.setQuantities(qtysByKey.get(ipo.getId()));
				}
			}
		}
		else if (currentTag == ResponseField.QTY) {
			currentQty.setQty(text);
		}
		else if (currentTag == ResponseField.NAME) {
			currentIpo.setName(text);
		}
		else if (currentTag == ResponseField.CHARGE) {
			currentIpo.setCharge(text);
		}
		else if (currentTag == ResponseField.CCY) {
			currentIpo.setCcy(text);
		}
		else {
			// Tags not listed in this switch are ignored.
			switch (currentTag) {
			case EXCHANGE_CODE:
				currentIpo.setExchangeCode(text);
				break;
			case PRODUCT_CODE:
				currentIpo.setProductCode(text);
				break;
			case NAME_BIG5:
				currentIpo.setNameBig5(text);
				break;
			case NAME_GB:
				currentIpo.setNameGb(text);
				break;
			case IPO:
				// The IPO joins the list only at its end tag, after all its child fields have been
				// set.
				ipos.add(currentIpo);
				currentIpo = null;
				break;
			case ID:
				if (inQtySection) {
					currentQty.setId(text);
				}
				else {
					currentIpo.setId(text);
				}
				break;
			case START_TIME:
				currentIpo.setStartTime(text);
				break;
			case CLOSE_TIME:
				currentIpo.setCloseTime(text);
				break;
			case MARGIN_CLOSE_TIME:
				currentIpo.setMarginCloseTime(text);
				break;
			case INFO_URL:
				currentIpo.setInfoUrl(text);
				break;
			case INTEREST_RATE:
				currentIpo.setInterestRate(text);
				break;
			case INTEREST_DAY:
				currentIpo.setInterestDay(text);
				break;
			case LOAN_CHARGE:
				currentIpo.setLoanCharge(text);
				break;
			case ISSUED_SHARES:
				currentIpo.setIssuedShares(text);
				break;
			case ISSUED_PRICE_RANGE:
				currentIpo.setIssuedPriceRange(text);
				break;
			case LISTING_DATE:
				currentIpo.setListingDate(text);
				break;
			case ALLOT_DATE:
				currentIpo.setAllotDate(text);
				break;
			case ALLOT_PRICE:
				currentIpo.setAllotPrice(text);
				break;
			case MAX_MARGIN_RATIO:
				currentIpo.setMaxMarginRatio(text);
				break;
			case REMARK:
				currentIpo.setRemark(text);
				break;
			case OTHER_LOAN_RATIO:
				currentIpo.setOtherLoanRatio(text);
				break;
			case ALLOW_WEB_CANCEL:
				// Only the exact text "Y" gives true; "y", "N" or empty text give false.
				currentIpo.setAllowWebCancel("Y".equals(text) ? true : false);
				break;
			case WAIVE_WEB_CHARGE:
				currentIpo.setWaiveWebCharge("Y".equals(text) ? true : false);
				break;
			case OTHER_INFO_URL:
				currentIpo.setOtherInfoUrl(text);
				break;
			case EIPO:
				currentIpo.setEipo("Y".equals(text) ? true : false);
				break;
			case IPO_QTY: // End tag
				// The list for an id is created on its first occurrence.
				if (!qtysByKey.containsKey(currentQty.getId())) {
					qtysByKey.put(currentQty.getId(), new ArrayList<IpoQuantity>());
				}
				qtysByKey.get(currentQty.getId()).add(currentQty);
				currentQty = null;
				break;
			case AMOUNT:
				currentQty.setAmount(text);
				break;
			}
		}
	}

	/**
	 * Returns the internal list itself, so changes made by callers affect this handler's results.
	 */
	public List<IpoInfo> getIpos() {
		return ipos;
	}
}
