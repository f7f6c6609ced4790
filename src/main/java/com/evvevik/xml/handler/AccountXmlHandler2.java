/*
 * Collects one account record from a SAX parse and then hands it on. As elements close,
 * onEndElement takes the text gathered by onCharacters and stores it in the field matching
 * currentTag, converting flag and type codes on the way. Once parsing has filled the fields,
 * process() passes the handler to the dispatcher, and readers get the values through the getters
 * or the short-named delegates.
 */
package com.evvevik.xml.handler;

import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.feed.BaseXmlHandler;
import com.evvevik.trading.codes.AccountType;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AccountXmlHandler2 extends BaseXmlHandler {

	/**
	 * Each field keeps its default of null or false when its element never appears in the input.
	 */
	private String clientAccCode = null;
	private String clientAccName = null;
	private AccessFlag internetTrading = null;
	private AccessFlag ivrTrading = null;
	private AccessFlag mobileTrading = null;
	private AccessFlag mangoTrading = null;
	private boolean alertChangePwd = false;
	private boolean forceChangePwd = false;
	private String pwdExpiryDate = null;
	private String lastLoginTime = null;
	private String rtquotes = null;
	private String rtquotesUser = null;
	private String rtquotesPwd = null;
	private boolean gtsxAcc = false;
	private AccountType clientAccType = null;

	public AccountXmlHandler2(InputSource source) {
		super(source);
	}

	@Override
	public void process() {
		// Hands this whole handler to the dispatcher, whose listeners read the parsed account through
		// the getters below.
		EventDispatcher.getInstance().dispatchAccount2(this);
	}

	@Override
	protected void onStartElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
	}

	@Override
	protected void onEndElement(String uri, String localName, String qName) throws SAXException {
		// textBuffer and currentTag are base-class fields: the first holds the text appended by
		// onCharacters, and the second picks the field that text goes to.
		String value = textBuffer.toString();
		switch (currentTag) {
			case CLIENT_ACC_CODE:
				this.clientAccCode = value;
				break;
			case CLIENT_ACC_NAME:
				this.clientAccName = value;
				break;
			case ENABLE_INTERNET_TRADING:
				// For example, "R" becomes READ_ONLY and an unrecognised "X" becomes DISABLE.
				this.internetTrading = AccessFlag.fromCode(value);
				break;
			case ENABLE_IVR_TRADING:
				this.ivrTrading = AccessFlag.fromCode(value);
				break;
			case ENABLE_MOBILE_TRADING:
				this.mobileTrading = AccessFlag.fromCode(value);
				break;
			case ENABLE_MANGO_TRADING:
				this.mangoTrading = AccessFlag.fromCode(value);
				break;
			case ALERT_CHANGE_PWD:
				// Matching ignores case, so "TRUE" and "true" both give true, while any other
				// text, including an empty one, gives false.
				this.alertChangePwd = "true".equalsIgnoreCase(value);
				break;
			case FORCE_CHANGE_PWD:
				this.forceChangePwd = "true".equalsIgnoreCase(value);
				break;
			case PWD_EXPIRY_DATE:
				this.pwdExpiryDate = value;
				break;
			case LAST_LOGIN_TIME:
				this.lastLoginTime = value;
				break;
			case RTQUOTES:
				this.rtquotes = value;
				break;
			case RTQUOTES_USER:
				this.rtquotesUser = value;
				break;
			case RTQUOTES_PWD:
				this.rtquotesPwd = value;
				break;
			case GTSX_ACC:
				// Only an exact "Y" gives true, so "y" or "yes" gives false.
				this.gtsxAcc = "Y".equals(value);
				break;
			case CLIENT_ACC_TYPE:
				this.clientAccType = AccountType.fromCode(value);
				break;
			// Tags with no matching field are ignored, so unexpected elements leave the state
			// unchanged.
			default:
				break;
		}
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length) throws UnsupportedEncodingException {
		// SAX may split one element's text across several calls, so each piece is appended rather
		// than assigned.
		String text = new String(ch, start, length);
		textBuffer.append(text);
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

	public String getClientAccCode() {
		return this.clientAccCode;
	}

	public boolean isAlertChangePwd() {
		return this.alertChangePwd;
	}

	public boolean isForceChangePwd() {
		return this.forceChangePwd;
	}

	public String getRtquotesUser() {
		return this.rtquotesUser;
	}

	public enum AccessFlag {
		ENALBE("Y"), READ_ONLY("R"), DISABLE("N");

		private final String code;

		private AccessFlag(String code) {
			this.code = code;
		}

		// Unknown codes are treated as disabled
		public static AccessFlag fromCode(String value) {
			// The match calls equals on the constant's own code, so a null value matches nothing
			// and falls through to DISABLE without throwing.
			for (AccessFlag flag : AccessFlag.values()) {
				if (flag.code.equals(value)) {
					return flag;
				}
			}
			return AccessFlag.DISABLE;
		}
	}

    // The short names ConnectionManager2 reads the reply through, in the order of the getters above.

    public String k() {
        return getClientAccCode();
    }

    public boolean l() {
        return isAlertChangePwd();
    }

    public boolean m() {
        return isForceChangePwd();
    }

    public String n() {
        return getRtquotesUser();
    }
}
