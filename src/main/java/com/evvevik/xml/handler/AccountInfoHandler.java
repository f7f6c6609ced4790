/*
 * Gathers an account-information XML reply, delivered through SAX callbacks, into one object and
 * then hands that object to the event dispatcher. The base class drives the parse: it sets
 * currentTag and feeds element text to onCharacters, which fills textBuffer. onStartElement opens
 * the managed-client list and each client entry, and onEndElement turns the buffered text into a
 * field of the handler or of the client being built. Fields stay null or false until their element
 * closes, so the getters and the one-letter aliases that forward to them are only meaningful once
 * parsing has run. process() then passes the handler to EventDispatcher.
 */
package com.evvevik.xml.handler;

import com.evvevik.trading.codes.AccountType;
import com.evvevik.trading.codes.TwoFactorMethod;
import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.fields.ResponseField;
import com.evvevik.trading.model.AccountEntry;
import com.evvevik.xml.handler.XmlParserBase;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import parser.ValueParser;

public class AccountInfoHandler extends XmlParserBase {
    /**
     * Used for the two software-token dates: a four-digit year, two-digit month and two-digit day
     * joined by dashes. Each handler has its own instance.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Top-level reply values. Each one keeps its default unless its element appears, and a
     * repeated element overwrites the earlier value.
     */
    private String userCode = null;
    private String rtQuotes = null;
    private String rtQuotesUser = null;
    private String rtQuotesPwd = null;
    private boolean alertChangePwd = false;
    private boolean forceChangePwd = false;
    private String pwdExpiryDate = null;
    private String lastLoginTime = null;
    private TwoFactorMethod twoFactorMode = null;
    private boolean restrictActivationSetup = false;
    private String secondPwdHints = null;
    private String randomCode = null;
    private boolean swtokenActivate = false;
    private Date swtokenActivationDate = null;
    private Date swtokenActivateExpiryDate = null;
    private String defaultAcc = null;
    /**
     * Null until a MANAGED_CLIENTS element opens. Each such opening replaces it with a new empty
     * list, which drops any clients gathered before.
     */
    private ArrayList<AccountEntry> managedClients = null;

    // Just to hold the entries which are being parsed
    private AccountEntry currentEntry = null;

    /**
     * Only hands the input source to the base parser; no parsing starts here.
     */
    public AccountInfoHandler(InputSource source) {
        super(source);
    }

    @Override
    protected void onStartElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Switches on the base class's currentTag, not the qName argument. A CLIENT start creates
        // the entry that the client-level tags in onEndElement then fill in.
        switch (currentTag) {
        case MANAGED_CLIENTS:
            managedClients = new ArrayList<>();
            break;
        case CLIENT:
            currentEntry = new AccountEntry();
            break;
        }
    }

    /**
     * Nothing to prepare, since all state comes from the field initialisers.
     */
    @Override
    protected void onDocumentStart() throws SAXException {

    }

    @Override
    protected void onCharacters(char[] chars, int start, int length) throws UnsupportedEncodingException {
        // SAX may split one element's text across several calls, so the pieces are appended here
        // and read as a whole when the element ends.
        String inputValue = new String(chars, start, length);
        textBuffer.append(inputValue);
    }

    @Override
    protected void onEndElement(String uri, String name, String qName) throws SAXException {
        // The switch is nested three levels deep. A tag not matched in the outer switch falls
        // through default to the next level, and a tag matched at no level leaves every field
        // unchanged.
        String inputValue = textBuffer.toString();

        switch (currentTag) {
            case CLIENT_ACC_CODE:
                // Client-level values are dropped while currentEntry is null, that is, before any
                // CLIENT element has opened.
                if (currentEntry != null) {
                    currentEntry.setClientAccCode(inputValue);
                }
                break;
            case CLIENT_ACC_NAME:
                if (currentEntry != null) {
                    currentEntry.setClientAccName(inputValue);
                }
                break;
            case ENABLE_INTERNET_TRADING:
                if (currentEntry != null) {
                    // ValueParser.parse converts the flag text, and its result goes straight to
                    // the entry's setter.
                    currentEntry.setInternetTrading(ValueParser.parse(inputValue));
                }
                break;
            case ENABLE_IVR_TRADING:
                if (currentEntry != null) {
                    currentEntry.setIvrTrading(ValueParser.parse(inputValue));
                }
                break;
            case ENABLE_MOBILE_TRADING:
                if (currentEntry != null) {
                    currentEntry.setMobileTrading(ValueParser.parse(inputValue));
                }
                break;
            case ENABLE_MANGO_TRADING:
                if (currentEntry != null) {
                    currentEntry.setMangoTrading(ValueParser.parse(inputValue));
                }
                break;
            case ALERT_CHANGE_PWD:
                // Case-insensitive, so TRUE and true both give true; any other text, including Y,
                // gives false.
                alertChangePwd = "true".equalsIgnoreCase(inputValue);
                break;
            case FORCE_CHANGE_PWD:
                forceChangePwd = "true".equalsIgnoreCase(inputValue);
                break;
            case PWD_EXPIRY_DATE:
                pwdExpiryDate = inputValue;
                break;
            case LAST_LOGIN_TIME:
                lastLoginTime = inputValue;
                break;
            case RTQUOTES:
                rtQuotes = inputValue;
                break;
            case RTQUOTES_USER:
                rtQuotesUser = inputValue;
                break;
            case RTQUOTES_PWD:
                rtQuotesPwd = inputValue;
                break;
            case CLIENT:
                // An entry is kept only if MANAGED_CLIENTS opened first, otherwise it is
                // discarded. currentEntry is not cleared here, so it still points at the entry
                // just added.
                if (managedClients != null && currentEntry != null) {
                    managedClients.add(currentEntry);
                }
                break;
            case GTSX_ACC:
                if (currentEntry != null) {
                    // An exact match on Y: y or true give false, unlike the true checks used for
                    // the password flags.
                    currentEntry.setGtsxAcc("Y".equals(inputValue));
                }
                break;
            default:
                switch (currentTag) {
                    case CLIENT_ACC_TYPE:
                        if (currentEntry != null) currentEntry.setAccType(AccountType.fromCode(inputValue));
                        break;
                    case TWO_FACTOR_MODE:
                        twoFactorMode = TwoFactorMethod.fromCode(inputValue);
                        break;
                    case RESTRICT_ACTIVATION_SETUP:
                        restrictActivationSetup = "true".equalsIgnoreCase(inputValue);
                        break;
                    case SECOND_PWD_HINTS:
                        secondPwdHints = inputValue;
                        break;
                    case RANDOM_CODE:
                        randomCode = inputValue;
                        break;
                    case SWTOKEN_ACTIVATE:
                        // Same exact-Y rule as GTSX_ACC, not the case-insensitive true check used
                        // just above.
                        swtokenActivate = "Y".equals(inputValue);
                        break;
                    case SWTOKEN_ACTIVATION_DATE:
                        try {
                            // If the text does not fit the pattern, the stack trace is printed and
                            // the field keeps its previous value, which is null if it was never
                            // set.
                            swtokenActivationDate = dateFormat.parse(inputValue);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    case SWTOKEN_ACTIVATE_EXPIRY_DATE:
                        try {
                            swtokenActivateExpiryDate = dateFormat.parse(inputValue);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        switch (currentTag) {
                            // Innermost level, reached only by tags that neither outer switch
                            // handles.
                            case USER_CODE:
                                userCode = inputValue;
                                break;
                            case DEFAULT_ACC:
                                defaultAcc = inputValue;
                                break;
                        }
                        break;
                }
            break;
        }
    }

    /**
     * No end-of-document checks, so elements missing from the reply simply leave their defaults.
     */
    @Override
    protected void onDocumentEnd() throws SAXException {

    }

    /**
     * Left empty because no field here needs closing.
     */
    @Override
    protected void releaseResources() {

    }

    @Override
    public void process() {
        // Passes the whole handler rather than copies of its values, so listeners read the fields
        // exactly as parsed.
        EventDispatcher.getInstance().dispatchAccount(this);
    }

    public String getUserCode() {
        return userCode;
    }

    public String getRtQuotes() {
        return rtQuotes;
    }

    public String getRtQuotesUser() {
        return rtQuotesUser;
    }

    public String getRtQuotesPwd() {
        return rtQuotesPwd;
    }

    public boolean isAlertChangePwd() {
        return alertChangePwd;
    }

    public boolean isForceChangePwd() {
        return forceChangePwd;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public TwoFactorMethod getTwoFactorMode() {
        return twoFactorMode;
    }

    public boolean isRestrictActivationSetup() {
        return restrictActivationSetup;
    }

    public String getSecondPwdHints() {
        return secondPwdHints;
    }

    public String getRandomCode() {
        return randomCode;
    }

    public boolean isSwtokenActivate() {
        return swtokenActivate;
    }

    public Date getSwtokenActivationDate() {
        return swtokenActivationDate;
    }

    public Date getSwtokenActivateExpiryDate() {
        return swtokenActivateExpiryDate;
    }



    public String getDefaultAcc() {
        return defaultAcc;
    }

    /**
     * Returns the list itself, not a copy, or null when no MANAGED_CLIENTS element was seen.
     */
    public ArrayList<AccountEntry> getManagedClients() {
        return managedClients;
    }

    // The short names ConnectionManager2 reads the reply through, in the order of the getters above.

    public String k() {
        return getUserCode();
    }

    /**
     * Like k(), each alias from here to z() returns its getter's value unchanged, so either name
     * can be used.
     */
    public String l() {
        return getRtQuotes();
    }

    public String m() {
        return getRtQuotesUser();
    }

    public String n() {
        return getRtQuotesPwd();
    }

    public boolean o() {
        return isAlertChangePwd();
    }

    public boolean p() {
        return isForceChangePwd();
    }

    public String q() {
        return getLastLoginTime();
    }

    public TwoFactorMethod r() {
        return getTwoFactorMode();
    }

    public boolean s() {
        return isRestrictActivationSetup();
    }

    public String t() {
        return getSecondPwdHints();
    }

    public String u() {
        return getRandomCode();
    }

    public boolean v() {
        return isSwtokenActivate();
    }

    public Date w() {
        return getSwtokenActivationDate();
    }

    public Date x() {
        return getSwtokenActivateExpiryDate();
    }

    public String y() {
        return getDefaultAcc();
    }

    /**
     * Hands out the same list as getManagedClients(), null included.
     */
    public ArrayList<AccountEntry> z() {
        return getManagedClients();
    }
}
