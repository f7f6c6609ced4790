/*
 * Collects a login account reply from SAX callbacks into user-level settings and a list of client
 * account entries, then passes itself to the event dispatcher. onStartElement creates the list or
 * a new entry when those elements open. onCharacters gathers text into textBuffer, and
 * onEndElement sends that text, chosen by currentTag, either to the open client entry or to a
 * handler field. Client values are stored only while an entry exists, and a finished entry is kept
 * only if the managed-client list was created first.
 */
package com.evvevik.xml.handler;

import com.evvevik.trading.codes.AccountType;
import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.fields.ResponseField;
import com.evvevik.trading.model.AccountEntry;
import com.evvevik.feed.BaseXmlHandler;
import parser.ValueParser;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses the account response: login user settings and the list of managed client accounts.
 */
public class AccountSaxHandler extends BaseXmlHandler {
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private String userCode = null;
	private String rtQuotes = null;
	private String rtQuotesUser = null;
	private String rtQuotesPwd = null;
	private boolean alertChangePwd = false;
	private boolean forceChangePwd = false;
	private String pwdExpiryDate = null;
	private String lastLoginTime = null;
	private boolean restrictActivationSetup = false;
	private String defaultAcc = null;
	/**
	 * Stays null until a MANAGED_CLIENTS element opens, so the getters return null for a reply
	 * without one. Each new MANAGED_CLIENTS start replaces the list and drops earlier entries.
	 */
	private ArrayList<AccountEntry> managedClients = null;
	/**
	 * The entry that client-level tags write into; it is null until the first CLIENT element
	 * opens.
	 */
	private AccountEntry currentClient = null;

	public AccountSaxHandler(InputSource inputSource) {
		super (inputSource);
	}

	@Override
	protected void onDocumentStart() throws SAXException {
		
	}
	
	@Override
	protected void onDocumentEnd() throws SAXException {
		
	}

	@Override
	protected void onStartElement(String namespaceURL, String localName, String rawName, Attributes attributes) throws SAXException {
		// The switch labels are unqualified constants, so currentTag is an enum, here
		// ResponseField.
		switch (this.currentTag) {    
            case MANAGED_CLIENTS:
            	this.managedClients = new ArrayList<AccountEntry>();
            	break;
            case CLIENT:
            	this.currentClient = new AccountEntry();
            	break;
			default:
				break;
        }
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length) throws UnsupportedEncodingException {
		String text;
		// SAX may split one element's text over several calls, so the pieces are appended rather
		// than assigned.
		text = new String(ch, start, length);
		this.textBuffer.append(text);		
	}

	@Override
	protected void onEndElement(String namespaceURL, String localName, String rawName) throws SAXException {
		String element = textBuffer.toString();
		// Enum constants are singletons, so comparing them with == is enough.
		if (this.currentTag == ResponseField.CLIENT_ACC_CODE) {
			if (this.currentClient != null) {
				this.currentClient.setAccCode(element);
			}
			
		} else if (this.currentTag == ResponseField.CLIENT_ACC_NAME) {
			if (this.currentClient != null) {
				this.currentClient.setAccName(element);
			}
			
		} else if (this.currentTag == ResponseField.CLIENT_ACC_TYPE) {
			if (this.currentClient != null) {
				// The raw text is converted by AccountType.fromCode rather than stored as it is.
				this.currentClient.setAccType(AccountType.fromCode(element));
			}
			
		} else if (this.currentTag == ResponseField.ENABLE_INTERNET_TRADING) {
			if (this.currentClient != null) {
				this.currentClient.setInternetTrading(ValueParser.parse(element));
			}
		} else if (this.currentTag == ResponseField.ENABLE_IVR_TRADING) {
			if (this.currentClient != null) {
				this.currentClient.setIvrTrading(ValueParser.parse(element));
			}
		} else if (this.currentTag == ResponseField.ENABLE_MOBILE_TRADING) {
			if (this.currentClient != null) {
				this.currentClient.setMobileTrading(ValueParser.parse(element));
			}
		} else if (this.currentTag == ResponseField.ENABLE_MANGO_TRADING) {
			if (this.currentClient != null) {
				this.currentClient.setMangoTrading(ValueParser.parse(element));
			}
		} else if (this.currentTag == ResponseField.RESTRICT_ACTIVATION_SETUP) {
			// The comparison ignores case, so "TRUE" gives true, while "yes", "1" or empty text
			// give false.
			this.restrictActivationSetup = "true".equalsIgnoreCase(element);
			
		} else if (this.currentTag == ResponseField.CLIENT) {
			// A CLIENT that closes outside any MANAGED_CLIENTS element finds the list null, so its
			// entry is not kept.
			if ((this.managedClients != null) && (this.currentClient != null)) {
				this.managedClients.add(this.currentClient);
			}
		} else {
			// Tags without client-level handling fall through to this switch and set the handler's
			// own fields.
			switch (this.currentTag) {    
            case USER_CODE:
            	this.userCode = element;
            	break;
            
            case RTQUOTES:
            	this.rtQuotes = element;
            	break;
            
            case RTQUOTES_USER:
            	this.rtQuotesUser = element;
            	break;
            	
            case RTQUOTES_PWD:
            	this.rtQuotesPwd = element;
            	break;
            	
            case ALERT_CHANGE_PWD:
            	this.alertChangePwd = "true".equalsIgnoreCase(element);
            	break;
            	
            case FORCE_CHANGE_PWD:
            	this.forceChangePwd = "true".equalsIgnoreCase(element);
            	break;
            	
            case PWD_EXPIRY_DATE:
            	this.pwdExpiryDate = element;
            	break;
            	
            case LAST_LOGIN_TIME:
            	this.lastLoginTime = element;
            	break;
            	
            case DEFAULT_ACC:
            	this.defaultAcc = element;
            	break;
            	
            case GTSX_ACC:
            	if (this.currentClient != null) {
            		// Unlike the true/false flags, only an exact, case-sensitive "Y" sets this, so
            		// "y" gives false.
            		this.currentClient.setGtsxAcc("Y".equals(element));
            	}
            	break;
			default:
				break;
			}
		}
	}

	@Override
	protected void releaseResources() {
		
	}

	@Override
	public void process() {
		// The handler itself is the payload, so listeners read the parsed values through the
		// getters and should be called only after parsing has run.
		EventDispatcher.getInstance().dispatchAccount(this);
	}

	public String getUserCode() {
		return userCode;
	}

	public String getRtQuotesUser() {
		return rtQuotesUser;
	}

	public boolean isAlertChangePwd() {
		return alertChangePwd;
	}

	public boolean isForceChangePwd() {
		return forceChangePwd;
	}

	public String getDefaultAcc() {
		return defaultAcc;
	}

	/**
	 * The live list is returned, not a copy, so callers share it with the handler.
	 */
	public ArrayList<AccountEntry> getManagedClients() {
		return managedClients;
	}

    // The short names ConnectionManager2 reads the reply through, in the order of the getters above.

    public String k() {
        return getUserCode();
    }

    public String l() {
        return getRtQuotesUser();
    }

    public boolean m() {
        return isAlertChangePwd();
    }

    public boolean n() {
        return isForceChangePwd();
    }

    public String o() {
        return getDefaultAcc();
    }

    public ArrayList<AccountEntry> p() {
        return getManagedClients();
    }
}
