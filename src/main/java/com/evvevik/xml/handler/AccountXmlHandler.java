/*
 * Gathers account figures from an XML document parsed with SAX, keeping them as strings. The base
 * parser calls onStartElement, onCharacters and onEndElement. Text builds up in textBuffer, and
 * each closing tag sends it to one of two places: an account-level field, or the AccountBalance
 * being filled while inBals is set. BALS and BAL start tags must come before the values they hold.
 * process() passes this handler to EventDispatcher.dispatchAccount, and receivers read the results
 * through the getters.
 */
package com.evvevik.xml.handler;

import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.xml.handler.XmlParserBase;
import com.evvevik.trading.model.AccountBalance;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AccountXmlHandler extends XmlParserBase implements com.evvevik.trading.event.AccountBalanceResponse {

	private String clientAccCode = null;
	private String baseCcy = null;
	private String cash = null;
	private String marketValue = null;
	private String cashOnHold = null;
	private String netUnsettAmt = null;
	private String unsettBuyAmt = null;
	private String unsettSellAmt = null;
	private String netInt = null;
	private String dbInt = null;
	private String crInt = null;
	private String cashWithdraw = null;
	private String buyPower = null;
	private String marginValue = null;
	// true while parsing inside a BALS element; values then go to the current balance
	private boolean inBals = false;
	/**
	 * Gets one entry for each closing BAL tag, in document order.
	 */
	private ArrayList<AccountBalance> balances = new ArrayList<AccountBalance>();
	/**
	 * The record being filled between a BAL start tag and its end tag; it is null before the first
	 * BAL and after each one closes.
	 */
	private AccountBalance balance = null;

	
	public AccountXmlHandler(InputSource source) {
		super(source);
	}
	
	@Override
	public void process() {
		// Passes this handler itself, so receivers read the values parsed here through the getters
		// below.
		EventDispatcher.getInstance().dispatchAccount(this);
	}

	@Override
	protected void onDocumentStart() throws SAXException {
		
	}

	@Override
	protected void onDocumentEnd() throws SAXException {
		
	}
	
	@Override
	protected void onStartElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

		// currentTag comes from the base class; tags with no case here are ignored at start.
		switch(currentTag) {
		
			case BALS:
				this.inBals = true;
				break;
			case BAL:
				// Every in-BALS value below is written to this object, so a BAL start tag must
				// come before its child values.
				this.balance = new AccountBalance();
				break;
		}

	}
	
	@Override
	protected void onCharacters(char[] chars, int start, int length) throws UnsupportedEncodingException {
		
		String temp = new String(chars, start, length);
		// Appends rather than assigns, because SAX may split one element's text across several
		// character callbacks.
		textBuffer.append(temp);
	}
	
	@Override
	protected void onEndElement(String uri, String localName, String qName) throws SAXException {

		String temp = textBuffer.toString();

		switch(currentTag) {

			case CLIENT_ACC_CODE:
				clientAccCode = temp;
				break;
			case BASE_CCY:
				this.baseCcy = temp;
				break;
			case CCY:
				// A CCY value outside BALS is dropped, since there is no account-level field for
				// it.
				if (this.inBals) {
					this.balance.setCcy(temp);
				}
				break;
			case CASH:
				if (this.inBals) {
					this.balance.setCash(temp);
				} else {
					this.cash = temp;
				}
				break;
			case MV:
				if (this.inBals) {
					this.balance.setMarketValue(temp);
				} else {
					this.marketValue = temp;
				}
				break;
			case CASH_ON_HOLD:
				if (this.inBals) {
					this.balance.setCashOnHold(temp);
				} else {
					this.cashOnHold = temp;
				}
				break;
			case NET_UNSETT_AMT:
				if (this.inBals) {
					this.balance.setNetUnsettAmt(temp);
				} else {
					this.netUnsettAmt = temp;
				}
				break;
			case UNSETT_BUY_AMT:
				if (this.inBals) {
					this.balance.setUnsettBuyAmt(temp);
				} else {
					this.unsettBuyAmt = temp;
				}
				break;
			case UNSETT_SELL_AMT:
				if (this.inBals) {
					this.balance.setUnsettSellAmt(temp);
				} else {
					this.unsettSellAmt = temp;
				}
				break;
			case NET_INT:
				if (this.inBals) {
					this.balance.setNetInt(temp);
				} else {
					this.netInt = temp;
				}
				break;
			case DB_INT:
				if (this.inBals) {
					this.balance.setDbInt(temp);
				} else {
					this.dbInt = temp;
				}
				break;
			case CR_INT:
				if (this.inBals) {
					this.balance.setCrInt(temp);
				} else {
					this.crInt = temp;
				}
				break;
			case CASH_WITHDRAW:
				if (this.inBals) {
					this.balance.setCashWithdraw(temp);
				} else {
					this.cashWithdraw = temp;
				}
				break;
			case BUY_PWR:
				if (this.inBals) {
					this.balance.setBuyPower(temp);
				} else {
					this.buyPower = temp;
				}
				break;
			case MARGIN_VALUE:
				// MARGIN_VALUE is stored only at account level, while MARGIN_CALL below is stored
				// only inside BALS.
				if (!this.inBals) {
					this.marginValue = temp;
				}
				break;
			case MARGIN_CALL:
				if (this.inBals) {
					this.balance.setMarginCall(temp);
				}
				break;
			case BALS:
				// After BALS closes, shared tags go back to account fields; for example, a later
				// CASH holding 100 sets cash to "100".
				this.inBals = false;
				break;
			case BAL:
				// Stores the finished record, then clears the reference so the next BAL starts a
				// new one.
				this.balances.add(balance);
				this.balance = null;
				break;
		}		
		
	}

	@Override
	protected void releaseResources() {
		
	}
	
	public String getBaseCcy() {
		return this.baseCcy;
	}
	
	public String getCash() {
		return this.cash;
	}
	
	public String getMarketValue() {
		return this.marketValue;
	}
	
	public String getCashOnHold() {
		return this.cashOnHold;
	}
	
	public String getNetUnsettAmt() {
		return this.netUnsettAmt;
	}
	
	public String getUnsettBuyAmt() {
		return this.unsettBuyAmt;
	}
	
	public String getUnsettSellAmt() {
		return this.unsettSellAmt;
	}
	
	public String getNetInt() {
		return this.netInt;
	}
	
	public String getDbInt() {
		return this.dbInt;
	}
	
	public String getCrInt() {
		return this.crInt;
	}
	
	public String getCashWithdraw() {
		return this.cashWithdraw;
	}
	
	public String getBuyPower() {
		return this.buyPower;
	}
	
	public String getMarginValue() {
		return this.marginValue;
	}
	
	public ArrayList<AccountBalance> getBalances() {
		// Returns the live list rather than a copy, so a caller's changes affect this handler's
		// list.
		return this.balances;
	}

}
